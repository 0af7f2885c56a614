/*
 * A text field for comma-separated values that blocks further commas once a set number of values
 * is reached, and lets a listener take over the Done key. The constructor installs one input
 * filter that reads isMultipleValueInput and maxCountLimit on every edit, so the setters take
 * effect from the next keystroke without rebuilding the filters.
 */
package com.zoho.creator.uibase;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

public class MultiSearchInputEditText extends ProximaNovaEditText {

    private boolean isMultipleValueInput = true;
    /**
     * A limit of -1 or 0 turns counting off, because the filter acts only on values above zero.
     */
    private int maxCountLimit = -1;
    private OnDonePressedListener onDonePressedListener;

    public interface OnDonePressedListener {
        boolean onDonePressed();
    }

    public MultiSearchInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // With a limit of 3, the text "a,b,c" splits into 3 parts, so any insert
                // containing a comma is dropped, while "a,b" gives 2 and the comma is let through.
                // split drops trailing empty parts, so "a,b," still counts as 2. Returning ""
                // discards the insert and null keeps it unchanged.
                if (isMultipleValueInput && maxCountLimit > 0 && source.toString().contains(",")
                        && dest.toString().split(",").length >= maxCountLimit) {
                    return "";
                }
                return null;
            }
        }});
    }

    public void setIsMultipleValueInput(boolean isMultipleValueInput) {
        this.isMultipleValueInput = isMultipleValueInput;
    }

    public void setMaxCountLimit(int maxCountLimit) {
        this.maxCountLimit = maxCountLimit;
    }

    public void setOnDonePressedListener(OnDonePressedListener onDonePressedListener) {
        this.onDonePressedListener = onDonePressedListener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // The listener is asked only for Done, and the base handling is skipped only when it
        // exists and returns true.
        if (actionCode == EditorInfo.IME_ACTION_DONE && onDonePressedListener != null && onDonePressedListener.onDonePressed()) {
            return;
        }
        super.onEditorAction(actionCode);
    }
}
