/*
 * A LinearLayout whose children can be cut off from touch input by a flag; while the flag is set,
 * the layout claims touches in onInterceptTouchEvent.
 */
package com.zoho.creator.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchInterceptLinearLayout extends LinearLayout {

	
	boolean intercetpTouch = false;
	
	public TouchInterceptLinearLayout(Context context) {
		super(context);
	}
	
	public TouchInterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressLint("NewApi")
	public TouchInterceptLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	 @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        // Returning true makes Android send the gesture to this layout's own onTouchEvent and
	        // cancel it for the child; otherwise the default intercept handling applies.
	        if (intercetpTouch) {
	            return intercetpTouch;
	        }
	        return super.onInterceptTouchEvent(ev);
	    }
	 
	 /**
	  * Takes effect from the next event the layout is asked to intercept.
	  */
	 public void setIntercetpTouch(boolean intercetpTouch) {
		this.intercetpTouch = intercetpTouch;
	}
}
