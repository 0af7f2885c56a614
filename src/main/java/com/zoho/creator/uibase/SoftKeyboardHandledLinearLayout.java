/*
 * Detects soft keyboard show and hide by comparing the display height with the window's visible
 * frame on each measure pass, and reports changes to a registered listener. A back key seen before
 * the input method handles it also fires a back listener and reports a hide. The isKeyboardShown
 * flag is shared by onMeasure, dispatchKeyEventPreIme and the public setter, so callbacks fire
 * only when that flag changes state.
 */
package com.zoho.creator.uibase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SoftKeyboardHandledLinearLayout extends LinearLayout
{
	/**
	 * Last known keyboard state; repeated measures that reach the same state fire no callback.
	 */
	private boolean isKeyboardShown;

	private SoftKeyboardVisibilityChangeListener listener = null;
	private Context context = null;
	private Rect r = new Rect();
	private int deviceHeight = 0;
	private int heightDiff = 0;

	public SoftKeyboardHandledLinearLayout(Context context)
	{
		super(context);
		this.context = context;
	}

	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// The back listener runs on every back key event reaching this view, before any
			// keyboard check.
			if (this.backKeyListener != null)
			{
				this.backKeyListener.onBackKeyPressed();
			}
			// With focus on a ProximaNovaEditText inside a ZCBaseActivity, the flag is forced true
			// so the hide callback below fires even when measuring never recorded a show.
			if(context instanceof ZCBaseActivity && ((ZCBaseActivity)this.context).getCurrentFocus() instanceof ProximaNovaEditText){
				isKeyboardShown = true;
			}
			if (isKeyboardShown)
			{
				isKeyboardShown = false;
				if (listener != null)
					listener.onSoftKeyboardHide();
			}

		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int reportedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int actualHeight = this.getHeight();
		getWindowVisibleDisplayFrame(r);
		deviceHeight = getResources().getDisplayMetrics().heightPixels;
		// Height hidden from the visible frame; e.g. a display of 1920 with a frame from 0 to 1000
		// gives 920, which is compared with the 200-dp threshold below.
		heightDiff = deviceHeight - (r.bottom - r.top);

		if (heightDiff > ZCBaseUtil.dp2px(200, context))
		{ // if more than 200 dp, it's probably a keyboard...
			if (!isKeyboardShown)
			{
				isKeyboardShown = true;
				if (listener != null)
					listener.onSoftKeyboardShow();
			}
		}
		else
		{
			if (isKeyboardShown)
			{
				isKeyboardShown = false;
				if (listener != null)
					listener.onSoftKeyboardHide();
			}
		}
		// The superclass measure still runs after the check, so detection never changes this
		// layout's own size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener)
	{
		this.listener = listener;
	}

	public interface SoftKeyboardVisibilityChangeListener
	{
		public void onSoftKeyboardShow();

		public void onSoftKeyboardHide();
	}

	private OnBackPressedListener backKeyListener = null;

	public void setOnBackPressedListener(OnBackPressedListener backKeyListener)
	{
		this.backKeyListener = backKeyListener;
	}

	public interface OnBackPressedListener
	{
		public void onBackKeyPressed();
	}
	
	public void setKeyboardShown(boolean isKeyboardShown){
		this.isKeyboardShown = isKeyboardShown;
	}
	public boolean getKeyboardState(){
		return this.isKeyboardShown;
	}
}
