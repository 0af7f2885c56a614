/*
 * One user mention inside a comment's text. It is located by a character offset and a length
 * within ZCCommentContent's value; for example "@Ops" at the start gives offset 0 and length 4.
 */
package com.zoho.creator.framework.model.conversation;

public class ZCCommentMention {

    private final ZCUser user;
    private final int offset;
    private final int length;

    public ZCCommentMention(ZCUser user, int offset, int length) {
        this.user = user;
        this.offset = offset;
        this.length = length;
    }

    public ZCUser getUser() {
        return user;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
