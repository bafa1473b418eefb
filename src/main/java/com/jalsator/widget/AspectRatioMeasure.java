/*
 * Rewrites a pair of measure specs held in a Size, in place, so a view keeps a width-to-height
 * aspect ratio; onMeasure then hands the adjusted specs to the superclass. Height is derived from
 * width when the layout height is 0 or wrap_content, otherwise width from height.
 */
package com.jalsator.widget;

import android.view.View;
import android.view.ViewGroup;

import com.jalsator.data.Size;

public class AspectRatioMeasure
{
	public static void updateMeasureSpec(Size p_size, float p_aspectRatio, ViewGroup.LayoutParams p_layoutParams, int p_widthPadding, int p_heightPadding)
	{
		if(p_aspectRatio <= 0)
			return;
		
		if(shouldAdjust(p_layoutParams.height))
		{
			int widthSpecSize = View.MeasureSpec.getSize(p_size.width);
			// Example: width size 300, width padding 20, ratio 2 and height padding 10 give
			// (300-20)/2+10 = 150.
			int desiredHeight = (int)((widthSpecSize-p_widthPadding)/p_aspectRatio+p_heightPadding);
			int resolvedHeight = View.resolveSize(desiredHeight, p_size.height);
			
			p_size.height = View.MeasureSpec.makeMeasureSpec(resolvedHeight, View.MeasureSpec.EXACTLY);
		}
		else if(shouldAdjust(p_layoutParams.width))
		{
			int heightSpecSize = View.MeasureSpec.getSize(p_size.height);
			int desiredWidth = (int)((heightSpecSize - p_heightPadding)*p_aspectRatio+p_widthPadding);
			int resolvedWidth = View.resolveSize(desiredWidth, p_size.width);
			
			p_size.width = View.MeasureSpec.makeMeasureSpec(resolvedWidth, View.MeasureSpec.EXACTLY);
		}
	}
	
	protected static boolean shouldAdjust(int p_layoutDimension)
	{
		return p_layoutDimension == 0 || p_layoutDimension == ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
