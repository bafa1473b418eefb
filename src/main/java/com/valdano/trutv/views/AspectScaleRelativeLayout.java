/*
 * Sizes a RelativeLayout so that its height follows its width by a ratio read from the
 * "width:height" attribute. The constructors that take attributes turn that ratio into a
 * height-per-width factor. onMeasure then sets an exact height from the chosen width, and
 * RelativeLayout lays out the children with both sizes fixed.
 */
package com.valdano.trutv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valdano.trutv.R;

public class AspectScaleRelativeLayout extends RelativeLayout {
	private final static String TAG = "AspectScaleRelativeLayout";
	
	/**
	 * Height divided by width. It stays 0 when the attribute is absent, null or has no colon, and
	 * then the measured height is 0.
	 */
	private float mHeightScaleFactor = 0;
	
	/**
	 * No attributes are read here, so the factor stays 0.
	 */
	public AspectScaleRelativeLayout(Context context) {
		super(context);
	}

	public AspectScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectScaleRelativeLayout);
		for(int x=0;x<a.getIndexCount();x++){
		    int attr = a.getIndex(x);
		    switch(attr){
		    // aspect ratio attribute, given as "width:height"
		    case 0:
		    	if(a.getString(attr)==null){
		    		break;
		    	}else if(!a.getString(attr).contains(":")){
		    		break;
		    	}
		    	
		    	String aspectRatio = a.getString(attr);
		    	String[] splitComponets =  aspectRatio.split(":");
		    	// For "16:9" this is 9 / 16 = 0.5625, since the first part is the width and the
		    	// second is the height.
		    	mHeightScaleFactor = Float.parseFloat(splitComponets[1])/Float.parseFloat(splitComponets[0]);
		        break; 
		    }
		}
		a.recycle();
	}
	
	/**
	 * Parses the ratio the same way as the two-argument constructor.
	 */
	public AspectScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectScaleRelativeLayout);
		for(int x=0;x<a.getIndexCount();x++){
		    int attr = a.getIndex(x);
		    switch(attr){
		    // aspect ratio attribute, given as "width:height"
		    case 0:
		    	if(a.getString(attr)==null){
		    		break;
		    	}else if(!a.getString(attr).contains(":")){
		    		break;
		    	}
		    	
		    	String aspectRatio = a.getString(attr);
		    	String[] splitComponets =  aspectRatio.split(":");
		    	mHeightScaleFactor = Float.parseFloat(splitComponets[1])/Float.parseFloat(splitComponets[0]);
		        break; 
		    }
		}
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newWidthMeasureSpec;
		
		// With no width constraint, the width becomes that of the widest child, with each child
		// measured against the incoming specs.
		if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED){
			int max = 0;
			
			// determine my width based on children
            for (int x = 0; x < getChildCount(); x++) {  
              View child = getChildAt(x);
              
              // measure child 
              child.measure(widthMeasureSpec, heightMeasureSpec);  
              
              int width = child.getMeasuredWidth();
              
              // keep the largest width
              if (width > max)
            	  max = width;
            }
			newWidthMeasureSpec = max;
		}
		else{
			//we have a dimension to use
			newWidthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
		}
		int newMeasureWidthSpec = MeasureSpec.makeMeasureSpec(newWidthMeasureSpec, MeasureSpec.EXACTLY);
		// Height is the width times the factor, truncated: a width of 1080 with 0.5625 gives
		// 607.5, so the height is 607 pixels.
		int newMeasureHeightSpec = MeasureSpec.makeMeasureSpec((int)((float)newWidthMeasureSpec*mHeightScaleFactor), MeasureSpec.EXACTLY);
		super.onMeasure(newMeasureWidthSpec, newMeasureHeightSpec);
	}
}
