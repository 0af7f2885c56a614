/*
 * A text style that adds a background colour, held as an int and changeable after construction.
 */
package com.zoho.creator.zml.android.model;

public class ButtonStyle extends TextStyle {

    private int backgroundColor;

    public ButtonStyle(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
