/*
 * Pairs a title string with a text style whose size starts at FontSizeMap.THREE's text size, 14.
 */
package com.zoho.creator.zml.android.model;

public class Title {

    public static final FontSizeMap DEFAULT_TITLE_TEXT_SIZE = FontSizeMap.THREE;

    private String title;
    /**
     * The style reference is final, so each title keeps one style object for its lifetime.
     */
    private final TextStyle textStyle = new TextStyle(FontSizeMap.FontSizeMapping.INSTANCE.getTextSize(DEFAULT_TITLE_TEXT_SIZE));

    public Title(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }
}
