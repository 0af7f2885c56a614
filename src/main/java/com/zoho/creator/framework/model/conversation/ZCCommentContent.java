/*
 * A comment's text as sent and shown, with the user mentions found in it. Each mention's offset
 * and length count characters of value. displayValue is set separately and stays null until then.
 */
package com.zoho.creator.framework.model.conversation;

import java.util.List;

public class ZCCommentContent {

    private final String value;
    private final List<ZCCommentMention> mentions;
    /**
     * The only mutable part. It holds a styled form of value when set, and nothing in the
     * constructor fills it.
     */
    private CharSequence displayValue;

    public ZCCommentContent(String value, List<ZCCommentMention> mentions) {
        this.value = value;
        this.mentions = mentions;
    }

    public String getValue() {
        return value;
    }

    public List<ZCCommentMention> getMentions() {
        return mentions;
    }

    public CharSequence getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(CharSequence displayValue) {
        this.displayValue = displayValue;
    }
}
