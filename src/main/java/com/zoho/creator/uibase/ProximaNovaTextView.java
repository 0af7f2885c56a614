/*
 * A TextView that reads a fontFamily style plus the custom isFontIcon and isFixedFontSize
 * attributes, then applies either the icon typeface or a ProximaNova style. Being a font icon
 * forces a fixed font size, and it turns sp sizes into dp. Focus and touch handling catch
 * exceptions from the base class. Touching while text is selected clears the selection.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

public class ProximaNovaTextView extends TextView {
	private boolean isFixedFontSize = false;
	private TextStyle textStyle = null;
	private boolean isFontIcon = false;

	public ProximaNovaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attrsArray = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.fontFamily });
		try {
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
			// The first array is recycled before the second is assigned. The finally block then
			// recycles the second array, or the first one if an exception comes before this line.
			attrsArray.recycle();
			attrsArray = context.obtainStyledAttributes(attrs, R.styleable.ProximaNovaTextView);
			isFontIcon = attrsArray.getBoolean(R.styleable.ProximaNovaTextView_isFontIcon, false);
			isFixedFontSize = attrsArray.getBoolean(R.styleable.ProximaNovaTextView_isFixedFontSize, false);
		} finally {
			attrsArray.recycle();
		}
		// if the fontFamily did not contain a TextStyle, set it to NORMAL
		if (textStyle == null) {
			textStyle = ProximaNovaTextStyle.NORMAL;
		}
		// A font icon ignores textStyle for its typeface and always gets a fixed font size,
		// whatever the isFixedFontSize attribute says.
		if (isFontIcon) {
			isFixedFontSize = true;
			TypefaceManager.getInstance().applyFontIconTypeface(this);
		} else {
			TypefaceManager.getInstance().applyTypeface(this, textStyle);
		}
	}

	public void setTextStyle(TextStyle style) {
		textStyle = style;
		TypefaceManager.getInstance().applyTypeface(this, style);
	}

	/**
	 * For a font icon the flag stays true, even if false is passed.
	 */
	public void setIsFixedFontSize(boolean isFixedSize) {
		isFixedFontSize = isFixedSize;
		if (isFontIcon) {
			isFixedFontSize = true;
		}
	}

	public boolean getIsFixedFontSize() {
		return isFixedFontSize;
	}

	public TextStyle getTextStyle() {
		return this.textStyle;
	}

	public void setFontFamily(String family) {
		TypefaceManager.getInstance().applyTypeface(this, textStyle, family);
	}

	public boolean isFontIcon() {
		return isFontIcon;
	}
	
	public void setFontIcon(boolean isFontIcon) {
        // Returns early when nothing changes, so the typeface is not applied again needlessly.
        if (this.isFontIcon == isFontIcon) {
            return;
        }
        this.isFontIcon = isFontIcon;

        if (isFontIcon) {
            isFixedFontSize = true;
            TypefaceManager.getInstance().applyFontIconTypeface(this);
        } else {
            // Turning the icon mode off restores the stored text style, but leaves isFixedFontSize
            // as it was.
            TypefaceManager.getInstance().applyTypeface(this, textStyle);
        }
        invalidate();
    }

	@Override
	public void setTextSize(int unit, float size) {
		// A size in sp for an icon is treated as dp, so 24sp becomes 24dp and the user's font
		// scale does not change icons. Dividing by 1f leaves the size the same.
		if (isFontIcon) {
			// font icons are sized in dp so they ignore the user's font scale
			if (unit == TypedValue.COMPLEX_UNIT_SP) {
				unit = TypedValue.COMPLEX_UNIT_DIP;
			}
			size = size / 1f;
		}
		super.setTextSize(unit, size);
	}
	
	/**
	 * Exceptions from the base focus handling are printed and swallowed, so a focus change cannot
	 * crash the view.
	 */
	@Override
	protected void onFocusChanged (boolean focused, int direction, Rect previouslyFocusedRect){
		try{
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when super.onTouchEvent threw, so the touch is reported as not handled.
        return false;
    }
	
	@Override
	public boolean dispatchTouchEvent (MotionEvent ev){
		// When text is selected and a new touch starts, clearing and resetting the same text
		// removes the selection before the event goes to the base class.
		if(getSelectionStart() != getSelectionEnd()){
			if(ev.getActionMasked() == MotionEvent.ACTION_DOWN){
				CharSequence text = getText();
				setText(null);
				setText(text);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
