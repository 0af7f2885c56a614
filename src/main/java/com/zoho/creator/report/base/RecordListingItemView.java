/*
 * Row container for record listings that can draw a rounded stroke border over its own content.
 * The border paint and rectangle are created the first time setBorderEnabled is called. The color,
 * width and radius setters do not redraw, so they take effect at the next draw. It also supplies
 * layout params that place a record view to the right of a left panel.
 */
package com.zoho.creator.report.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RecordListingItemView extends RelativeLayout{

	private int borderWidth = 1;
	private int borderCornerRadius = 0;
	private int borderColor = 0;
	private boolean isBorderEnabled = false;
	private Paint borderPaint;
	private RectF borderRect;
	private View recordItemView;

	public RecordListingItemView(Context context) {
		// init also runs inside the delegated constructor; repeating it only sets the same flag
		// again.
		this(context, null);
		init();
    }
	
	public RecordListingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Path();
		init();
    }
	
	private void init() {
		// ViewGroups skip onDraw by default; this turns it on so the border is painted.
		setWillNotDraw(false);
	}
	
	public RecordListingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		new Path();
		init();
    }
    
    public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
	
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}
	
	public void setBorderCornerRadius(int borderCornerRadius) {
		this.borderCornerRadius = borderCornerRadius;
	}
	
	public RelativeLayout.LayoutParams getRecordItemViewParams() {
		// Full width, content height, placed to the right of the child with the left-panel id.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.RIGHT_OF, R.id.leftpanel_layout);
    	
    	return params;
	}
	
	public View getRecordItemView() {
		return recordItemView;
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This flag becomes true only through setBorderEnabled, which creates the paint and
		// rectangle used below.
		if(isBorderEnabled) {
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			
			// The stroke is centered on the rectangle edge, so an inset of half the width keeps it
			// inside the view. Width 4 insets by 2; width 3 rounds down to 1.
			int borderOffset = borderWidth / 2;
			borderRect.left = borderOffset;
			borderRect.top = borderOffset;
			borderRect.right = getWidth() - borderOffset;
			borderRect.bottom = getHeight() - borderOffset;
			
			canvas.drawRoundRect(borderRect, borderCornerRadius, borderCornerRadius, borderPaint);
		}
    }
	
	public void setBorderEnabled(boolean isBorderEnabled) {
		this.isBorderEnabled = isBorderEnabled;
		if(borderPaint == null) {
			borderRect = new RectF();
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
	}

	@Override
	public void setId(int id) {
		super.setId(id);
		
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		
	}

}
