/*
 * Extends the support Toolbar with two custom drawable states, shadow and bottom_line, so a
 * state-list background can switch between them. setState picks at most one of the two and then
 * refreshes the drawable state. The other fields hold values that callers set and read back; in
 * this class they affect neither measuring, layout nor drawing, and those three overrides only
 * call super.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class CustomSupportToolbar extends Toolbar {

    // Cache states for usability
    private final static int[] STATE_TOOLBAR_WITH_SHADOW = { R.attr.shadow };
    private final static int[] STATE_TOOLBAR_WITH_BOTTOM_LINE = { R.attr.bottom_line };

	private boolean isShadowVisible;
    private boolean isBottomLineVisible;
    private int titleLayoutWidth = 0;
    /**
     * Starts at 1 and is only stored and returned here.
     */
    private int toolbarMode = 1;
    private boolean isBottomLineShouldDrawn = false;
    private boolean isHideShadowIfAvailable = false;
	
	public CustomSupportToolbar(Context context) {
		super(context);
	}

    public CustomSupportToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSupportToolbar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves two slots so both custom states fit, since mergeDrawableStates writes into the
        // array's free space.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if(isShadowVisible) {
            mergeDrawableStates(drawableState, STATE_TOOLBAR_WITH_SHADOW);
        }
        if (isBottomLineVisible) {
            mergeDrawableStates(drawableState, STATE_TOOLBAR_WITH_BOTTOM_LINE);
        }
        return drawableState;
    }
    
    // 0 draws a shadow at the bottom, 1 draws a line at the bottom, anything else draws neither
    public void setState(int mode) {
        if (mode == 0) {
            isShadowVisible = true;
            isBottomLineVisible = false;
        } else {
            if (mode == 1) {
                isShadowVisible = false;
                isBottomLineVisible = true;
            } else {
                isShadowVisible = false;
                isBottomLineVisible = false;
            }
        }
        // Causes onCreateDrawableState to run again, so the background picks up the new state.
        refreshDrawableState();
    }
    
    public int getTitleLayoutWidth() {
        return titleLayoutWidth;
    }
    
    public void setTitleLayoutWidth(int titleLayoutWidth) {
        this.titleLayoutWidth = titleLayoutWidth;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure (widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout (changed, l, t, r, b);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    public void setToolbarMode(int mode) {
        toolbarMode = mode;
    }
    
    public int getToolbarMode() {
        return toolbarMode;
    }
    
    public boolean getIsLineDrawnAtBottom() {
        return isBottomLineShouldDrawn;
    }
    
    public boolean getIsHideShadowIfAvailable() {
        return isHideShadowIfAvailable;
    }
    
    public void setIsBottomLineShouldDrawn(boolean isLineDrawn) {
        isBottomLineShouldDrawn = isLineDrawn;
    }
    
    public void setIsHideShadowIfAvailable(boolean isHideShadow) {
        isHideShadowIfAvailable = isHideShadow;
    }

    public void setIsTitleCenterLayout(boolean isTitleLayoutMoved) {
    }
}
