/*
 * A Button that starts with no text transformation and picks a ProximaNova text style from its
 * fontFamily attribute. The style is chosen by asking each extractor from TypefaceManager in turn
 * and falls back to NORMAL, then TypefaceManager applies the typeface.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.List;

public class ProximaNovaButton extends Button {
	private boolean isFixedFontSize = false;
	private TextStyle textStyle = null;
	public ProximaNovaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a null transformation method, text is shown exactly as set, with no all-caps or
		// other transformation from the button style.
		setTransformationMethod(null);

		TypedArray attrsArray = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.fontFamily});
        String fontFamily = attrsArray.getString(0);
        if (!TextUtils.isEmpty(fontFamily)) {
            TypefaceManager instance = TypefaceManager.getInstance();
            Iterable<TextStyleExtractor> extractors = instance.getTextStyleExtractors();
            // The first extractor that returns a non-null style wins, and later extractors are not
            // asked.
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
	
    /**
     * Replaces the stored style as well, so a later setFontFamily uses this one.
     */
    public void setTextStyle(TextStyle style) {
        textStyle = style;
        TypefaceManager.getInstance().applyTypeface(this, style);
    }
    
	/**
	 * Only stored here; nothing in this class reads the flag.
	 */
	public void setIsFixedFontSize(boolean isFixedSize){
		isFixedFontSize = isFixedSize;
	}
	
	public boolean getIsFixedFontSize(){
		return isFixedFontSize;
	}
	
	public TextStyle getTextStyle() {
		return this.textStyle;
	}
	
	/**
	 * Uses the current text style with the given family, so the style picked in the constructor or
	 * by setTextStyle carries over.
	 */
	public void setFontFamily(String family) {
		TypefaceManager.getInstance().applyTypeface(this, textStyle, family);
	}
}
