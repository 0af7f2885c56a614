/*
 * Extends RelativeLayout with three separate behaviours that share one instance. Rounded corners
 * clip through the view outline on Lollipop and later; on older APIs draw() clears the area
 * outside a path mask. A layout flagged as the toolbar title parent pads itself on each layout
 * pass so its title child sits at the screen's horizontal centre. It first measures the title at
 * its natural width, then re-measures itself with the specs that onMeasure saved. A bottom bar
 * layout can take over a gesture whose down time matches one recorded from a popup window, once a
 * supplied listener accepts an event of it.
 */
package com.zoho.creator.uibase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.core.view.TintableBackgroundView;

public class CustomRelativeLayout extends RelativeLayout implements
        TintableBackgroundView {

    /**
     * Field initializers run only after the super constructor returns, so this is still null while
     * View's constructor runs; setBackground checks for that.
     */
    private CustomViewHelper customViewHelper = new CustomViewHelper(this); 
    
    private int cornerRadius;

    private Paint paint;

    private Path cornersMask;

    /**
     * Static and shared by every instance; CLEAR wipes whatever pixels the mask path covers.
     */
    private static PorterDuffXfermode pdMode = new PorterDuffXfermode(
            PorterDuff.Mode.CLEAR);
    
    private int measuredWidthForToolbar = 0;
    
    private boolean isThisLayoutIsToolbarTitleParentLayout = false;
    
    private boolean isManualOnMeasureSpecValues = false;
    
    /**
     * Specs from the parent's most recent real measure pass, replayed by
     * measureLayoutUsingParentMeasureSpecValues after the title child has been measured at its
     * natural size.
     */
    private int originalWidthMeasureSpec = 0;
    
    private int originalHeightMeasureSpec = 0;
    
    private boolean isBottomBarParentLayout = false;
    
    private OnTouchListener customOnInterceptTouchListener = null;
    
    /**
     * Down time of a gesture that started in a popup window; -1 means no such gesture is pending.
     */
    private long downTimeOfMotionEventFromPopupWindow = -1;
    
    /**
     * Set once the listener accepts a popup gesture, so the next event dispatched skips the
     * children and is consumed by onTouchEvent.
     */
    private boolean isStealTouchInBottomBarWithPopupScreen = false;

	public CustomRelativeLayout(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CustomRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CustomRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        customViewHelper.loadFromAttributes(attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        // The mask path is needed only up to API 20, since later APIs clip through the outline
        // provider set in initCorners. A zero size would give saveLayer an empty bound.
        if (cornerRadius > 0 && getWidth() > 0 && getHeight() > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            // Drawing into an offscreen layer lets CLEAR erase only this view's pixels before the
            // layer is merged back on restore.
            final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            paint.setXfermode(pdMode);
            canvas.drawPath(cornersMask, paint);
            canvas.restoreToCount(saveCount);
            // The paint is reused on later draws, so it must not keep the CLEAR mode.
            paint.setXfermode(null);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask path is built from the current width and height, so it is rebuilt whenever the
        // size changes.
        if (cornerRadius > 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            initCorners();
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Applied immediately; before the first layout the mask has a zero-size rect, and
        // onSizeChanged rebuilds it with the real size.
        initCorners();
    }

    private void initCorners() {
        if(cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setClipToOutline(true);
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // getOutline reads cornerRadius and the view size each time it runs, so
                        // later size changes are picked up without a new provider.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if(cornerRadius > 0) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                            } else if(cornerRadius == getWidth() / 2 && getWidth() == getHeight()) {
                                outline.setOval(0, 0, view.getWidth(), view.getHeight());
                            } else {
                                outline.setRect(0, 0, view.getWidth(), view.getHeight());
                            }
                        }
                    }
                });
            } else {
                cornersMask = new Path();
                cornersMask.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                        cornerRadius, cornerRadius, android.graphics.Path.Direction.CW);
                // INVERSE_WINDING makes the path cover everything outside the rounded rect, which
                // is the area draw() clears.
                cornersMask.setFillType(android.graphics.Path.FillType.INVERSE_WINDING);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setOutlineProvider(ViewOutlineProvider.BOUNDS);  // reset back
                }
            }
        }
    }
    
    @Override
    public void setBackground(Drawable background) {
        if(customViewHelper != null) {
            background = customViewHelper.applyTintAndGetDrawable(background);
            super.setBackground(background);
        } else {
            super.setBackground(background);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isManualOnMeasureSpecValues) {
            originalWidthMeasureSpec = widthMeasureSpec;
            originalHeightMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isThisLayoutIsToolbarTitleParentLayout) {
            // findViewById also matches this view itself if it carries the id.
            CustomRelativeLayout customTitle = (CustomRelativeLayout) findViewById(R.id.customToolbarTitleLayout);
            if(customTitle != null) {
                customTitle.calculateAndSetMesuredWidthForTitleLayout();
                // Distance from the toolbar's left edge to this layout; -1 means no
                // CustomSupportToolbar is above it, so no centring is attempted.
                int positionLeft = getPositionLeftForToolbar();
                if (positionLeft != -1) {
                    int paddingLeft = 0;
                    int toolbarWidth = getWidth();
                    int titleWidth = customTitle.getMeasuredWidthForToolbar();
                    int halfDiff = titleWidth / 2;
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // Left padding that puts the title's centre at the screen centre. Example:
                    // screen 1080, title 400, positionLeft 0 gives 540 - 200 - 0 = 340.
                    paddingLeft = (screenWidth / 2) - halfDiff - positionLeft;
                    int endPosition = positionLeft + toolbarWidth;
                    if (titleWidth >= toolbarWidth || paddingLeft < 0) {
                        paddingLeft = 0;
                    }
                    // Keeps the title's right edge inside the toolbar. With a 700 px toolbar, 340
                    // + 400 > 700, so the padding becomes 700 - 400 - 0 = 300.
                    if (paddingLeft + titleWidth + positionLeft > endPosition && titleWidth < toolbarWidth) {
                        paddingLeft = (endPosition - titleWidth) - positionLeft;
                    }
                    if (paddingLeft < 0) {
                        paddingLeft = 0;
                    }
                    if (paddingLeft != getPaddingLeft()) {
                        // Only top, right and bottom padding are reset to zero here, and only when
                        // the left value changes.
                        setPadding(paddingLeft, 0, 0, 0);
                    }
                    // The new padding changes the content width, so the layout is measured again
                    // with the parent's saved specs before super positions the children.
                    measureLayoutUsingParentMeasureSpecValues();
                }
            }
        }
        super.onLayout(changed, l, t, r, b);
    }
    
    public void calculateAndSetMesuredWidthForTitleLayout() {
        // The flag stops onMeasure from overwriting the saved parent specs with the UNSPECIFIED
        // ones used just below.
        isManualOnMeasureSpecValues = true;
        forceLayout();
        // UNSPECIFIED in both directions yields the width the content wants, unconstrained by the
        // toolbar.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setMesuredWidthForToolbar(getMeasuredWidth());
        isManualOnMeasureSpecValues = false;
    }

    public void measureLayoutUsingParentMeasureSpecValues() {
        forceLayout();
        measure(originalWidthMeasureSpec, originalHeightMeasureSpec);
    }
    
    public void setIsThisLayoutIsToolbarTitleParentLayout(
            boolean isThisLayoutIsToolbarTitleParentLayout) {
        this.isThisLayoutIsToolbarTitleParentLayout = isThisLayoutIsToolbarTitleParentLayout;
    }
    
    public void setMesuredWidthForToolbar(int measuredWidthForToolbar) {
        this.measuredWidthForToolbar = measuredWidthForToolbar;
    }
    
    public int getMeasuredWidthForToolbar() {
        return measuredWidthForToolbar;
    }
    
    public int getPositionLeftForToolbar() {
    	// Adds up getLeft() along a chain of CustomRelativeLayout parents until it reaches the
    	// toolbar. Example: toolbar, then a layout at left 16, then this at left 40, gives 56.
    	if (getParent() instanceof CustomRelativeLayout) {
            int position = ((CustomRelativeLayout) getParent()).getPositionLeftForToolbar();
            if(position != -1) {
                return getLeft() + position;
            }
        } else if(getParent() instanceof CustomSupportToolbar) {
            return getLeft();
        } 
        return -1;
    }
    
    public void setViewAddedBySDKClient(boolean isViewIsAddedByClient) {
    }

    /**
     * Only Bottom bar layout needs to set as true {@link CustomRelativeLayout#setBottomBarParentLayout}
     */
    public void setBottomBarParentLayout(boolean isBottomBarLayout) {
        isBottomBarParentLayout = isBottomBarLayout;
    }
    
    /**
     * Touch listener needs to set under bottom bar items, which are used to steal touch if popup window is shown.
     */
    public void setCustomOnInterceptTouchListener(OnTouchListener customOnInterceptTouchListener) {
        this.customOnInterceptTouchListener = customOnInterceptTouchListener;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Acts only when this is the bottom bar and a popup gesture is pending.
        if (isBottomBarParentLayout && downTimeOfMotionEventFromPopupWindow != -1) {
            if (downTimeOfMotionEventFromPopupWindow == ev.getDownTime()) {
                if (customOnInterceptTouchListener != null) {
                    // Once the listener returns true, the gesture is claimed once: the listener
                    // and the down time are dropped so later gestures are not stolen.
                    if (customOnInterceptTouchListener.onTouch(this, ev)) {
                        isStealTouchInBottomBarWithPopupScreen = true;
                        customOnInterceptTouchListener = null;
                        downTimeOfMotionEventFromPopupWindow = -1;
                        // Returning true from intercept makes ViewGroup cancel the child that held
                        // the gesture.
                        return true;
                    }
                }
            } else {
                // A new gesture has started, so the recorded popup down time is stale.
                downTimeOfMotionEventFromPopupWindow = -1;
            }
            // Events that reach this line leave the steal flag false. If the listener declines,
            // the down time stays set, so the next event of the same gesture asks it again.
            isStealTouchInBottomBarWithPopupScreen = false;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isStealTouchInBottomBarWithPopupScreen) {
            // Skips normal dispatch so no child sees this event.
            return onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isStealTouchInBottomBarWithPopupScreen) {
            // The flag is one-shot: this event is consumed, and dispatch then returns to normal.
            isStealTouchInBottomBarWithPopupScreen = false;
            return true;
        }
        return super.onTouchEvent(event);
    }
    
    public void setDownTimeOfMotionEventFromPopupWindow(long downTimeOfMotionEventFromPopupWindow) {
        this.downTimeOfMotionEventFromPopupWindow = downTimeOfMotionEventFromPopupWindow;
    }
    
    public long getDownTimeOfMotionEventFromPopupWindow() {
        return downTimeOfMotionEventFromPopupWindow;
    }

    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
        // The background tint state lives in CustomViewHelper; these four overrides only forward
        // to it.
        customViewHelper.setTintColor(tint);
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        return customViewHelper.getTintColor();
    }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        customViewHelper.setTintMode(tintMode);
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return customViewHelper.getTintMode();
    }
}
