package com.zoho.creator.report.base;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Link span of an email value: a tap goes to the given listener instead of opening the URL, and
 * the underline follows the value's own setting.
 */
public class EmailSpan extends URLSpan {

    private final boolean isUnderLineEnabled;
    private View.OnClickListener onClickListener;

    public EmailSpan(String url, boolean isUnderLineEnabled) {
        super(url);
        this.isUnderLineEnabled = isUnderLineEnabled;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(isUnderLineEnabled);
    }
}
