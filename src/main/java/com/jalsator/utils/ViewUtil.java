/*
 * Helpers for view IDs, dimension resources, dp/px conversion by display density, and window size.
 * The only shared state is the view ID counter, held in an atomic integer so it can be used from
 * several threads.
 */
package com.jalsator.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers for common view operations.
 * 
 */
public class ViewUtil 
{
	//
	// STATIC PROPERTIES
	//
	
	private static final AtomicInteger k_NextGeneratedId = new AtomicInteger(1);
	
	//
	// STATIC METHODS
	//
    
    public static int generateViewId() 
    {
        // Reads the counter and tries to swap in the next value. If another thread changed it in
        // between, compareAndSet fails and the loop retries, so two callers never get the same ID
        // before rollover. For example, 0x00FFFFFF is returned and the counter resets to 1.
        for (;;) 
        {
            final int result = k_NextGeneratedId.get();
            
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (k_NextGeneratedId.compareAndSet(result, newValue)) 
            {
                return result;
            }
        }
    }
    
	public static float getDimenAsFloat(int p_id, Context p_context)
	{
		return p_context.getResources().getDimension(p_id);
	}
	
	public static int getDimenAsInt(int p_id, Context p_context)
	{
		// The cast truncates toward zero, so 10.7 becomes 10.
		return (int)p_context.getResources().getDimension(p_id);
	}
	
	public static float getDpFromPxAsFloat(Context p_context, float p_px)
	{
		DisplayMetrics dm = p_context.getResources().getDisplayMetrics();
		// Dividing by density turns pixels into dp; at density 2.0, 30 px gives 15.
		float px = p_px / dm.density;
		
		return px;
	}
	
	public static int getDpFromPxAsInt(Context p_context, float p_dp)
	{
		return (int)getDpFromPxAsFloat(p_context, p_dp);
	}
	
	public static float getPxFromDpAsFloat(Context p_context, float p_dp)
	{
		DisplayMetrics dm = p_context.getResources().getDisplayMetrics();
		
		float px = p_dp * dm.density;
		
		return px;
	}
	
	public static int getPxFromDpAsInt(Context p_context, float p_dp)
	{
		return (int)getPxFromDpAsFloat(p_context, p_dp);
	}
	
	public static Point getWindowSize(Context p_context)
	{
		Display display = ((WindowManager)p_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		
		display.getSize(size);

		return size;
	}
}
