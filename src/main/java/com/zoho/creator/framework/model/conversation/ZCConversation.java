/*
 * A record's comment thread as loaded so far. It pairs the fetched comments, newest first, with
 * the server's total count. Pages from the server are appended with addComments, which leaves the
 * total alone. A single comment posted or deleted locally goes through addComment or
 * removeComment, which also move the total. hasMoreComments compares the two counts, and the
 * static isReplyComment checks tell a reply from a top-level comment by a positive id.
 */
package com.zoho.creator.framework.model.conversation;

import java.util.ArrayList;
import java.util.List;

public class ZCConversation {

    public static final Companion Companion = new Companion();

    /**
     * Owned and filled here. Callers get the live list from getComments, so edits made through it
     * bypass the total count.
     */
    private final List<ZCComment> comments = new ArrayList<>();
    private int totalCommentsCount;

    /**
     * The total comes from the server and can exceed the size of comments until every page is
     * added.
     */
    public ZCConversation(int totalCommentsCount) {
        this.totalCommentsCount = totalCommentsCount;
    }

    public List<ZCComment> getComments() {
        return comments;
    }

    public void addComments(List<ZCComment> newComments) {
        comments.addAll(newComments);
    }

    public void addComment(ZCComment comment) {
        // The new comment goes to the front and is added to the total, so the gap that
        // hasMoreComments checks is unchanged. For example, 10 fetched of 25 becomes 11 of 26.
        comments.add(0, comment);
        totalCommentsCount++;
    }

    public boolean removeComment(ZCComment comment) {
        // Only a comment that was really in the list lowers the total. Removing one that is not
        // there returns false and changes nothing.
        boolean removed = comments.remove(comment);
        if (removed) {
            totalCommentsCount--;
        }
        return removed;
    }

    public int getFetchedCommentsCount() {
        return comments.size();
    }

    public int getTotalCommentsCount() {
        return totalCommentsCount;
    }

    public boolean hasMoreComments() {
        // Compares what was fetched with the server total. For example, 20 fetched of 45 gives
        // true, and 45 of 45 gives false.
        return comments.size() < totalCommentsCount;
    }

    /**
     * A comment id below 1 names no comment, so the text is a new comment, not a reply.
     */
    public static boolean isReplyComment(long commentIdToAddReply) {
        return commentIdToAddReply > 0;
    }

    public static boolean isReplyComment(ZCComment comment) {
        // A parent id above 0 marks the comment as a reply.
        return comment.getParentCommentId() > 0;
    }

    /**
     * Forwards to the static methods, so Kotlin-style calls through ZCConversation.Companion and
     * Java static calls give the same answer.
     */
    public static final class Companion {
        private Companion() {
        }

        public boolean isReplyComment(long commentIdToAddReply) {
            return ZCConversation.isReplyComment(commentIdToAddReply);
        }

        public boolean isReplyComment(ZCComment comment) {
            return ZCConversation.isReplyComment(comment);
        }
    }
}
