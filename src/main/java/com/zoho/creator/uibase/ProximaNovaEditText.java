/*
 * An EditText that picks its ProximaNova text style from the fontFamily attribute the same way the
 * button does, with NORMAL as the fallback. It can also be made non-editable by ignoring touches.
 * Its text direction follows the layout direction whenever the RTL properties change.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

public class ProximaNovaEditText extends EditText {
	private boolean isFixedFontSize = false;
	private TextStyle textStyle = null;
	/**
	 * Starts true; only setEditable changes it, and only onTouchEvent reads it.
	 */
	private boolean isEditable = true;
	public ProximaNovaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray attrsArray = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.fontFamily});
        String fontFamily = attrsArray.getString(0);
        if (!TextUtils.isEmpty(fontFamily)) {
            TypefaceManager instance = TypefaceManager.getInstance();
            Iterable<TextStyleExtractor> extractors = instance.getTextStyleExtractors();
            for (TextStyleExtractor extractor : extractors) {
                textStyle = extractor.getTextStyle(fontFamily);
                if (textStyle != null) {
                    break;
                }
            }
        }
        attrsArray.recycle();

        // if the fontFamily did not contain a TextStyle, set it to NORMAL
        if (textStyle == null) {
            textStyle = ProximaNovaTextStyle.NORMAL;
        }

        TypefaceManager.getInstance().applyTypeface(this, textStyle);
	}
	
    public void setTextStyle(TextStyle style) {
        this.textStyle = style;
        TypefaceManager.getInstance().applyTypeface(this, style);
    }
    
	public void setIsFixedFontSize(boolean isFixedSize){
		isFixedFontSize = isFixedSize;
	}
	
	public boolean getIsFixedFontSize(){
		return isFixedFontSize;
	}
	
	public TextStyle getTextStyle() {
		return this.textStyle;
	}
	
	public void setFontFamily(String family) {
		TypefaceManager.getInstance().applyTypeface(this, textStyle, family);
	}
	
	public void setEditable(boolean isEditable){
		this.isEditable = isEditable;
	}
	

	/**
	 * When not editable, every touch returns false without calling super, so taps do not move the
	 * cursor or select text. Text can still be changed in code.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event){
		if(isEditable){
			return super.onTouchEvent(event);
		}else{
			return false;
		}
	}
	 
	 @Override
		public void onRtlPropertiesChanged (int layoutDirection){
		 super.onRtlPropertiesChanged(layoutDirection);
		 if (Build.VERSION.SDK_INT >= 17) {
				// An RTL layout sets RTL text direction; any other layout direction sets LTR.
				if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
					setTextDirection(View.TEXT_DIRECTION_RTL);
				}else{
					setTextDirection(View.TEXT_DIRECTION_LTR);
				}
			}
	    }
}
