/*
 * Clickable span that marks a mentioned ZCUser in text, drawn in the given colour without
 * underline; getMentionedUser returns the user. Clicks that come from an EditText return early.
 */
package com.zoho.creator.report.base;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.zoho.creator.framework.model.conversation.ZCUser;

public class MentionSpan extends ClickableSpan {
    private final ZCUser mentionedUser;
    /**
     * The black default is replaced by the constructor argument.
     */
    private int color = Color.BLACK ;

    public MentionSpan(ZCUser zcUser , int color){
        mentionedUser = zcUser;
        this.color = color;
    }

    public ZCUser getMentionedUser() {
        return mentionedUser;
    }

    @Override
    public void onClick(View widget) {
        if(widget instanceof EditText){
            return;
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // set to false to remove underline
        // Because super is not called, the link colour and underline defaults are skipped and this
        // colour applies.
        ds.setColor(color);
    }
}
