/*
 * A comment author or mentionable user, made of an id, a display name and a zuid. parseUser fills
 * userId from zuid when the answer has no user_id. Two users are equal when all three fields
 * match.
 */
package com.zoho.creator.framework.model.conversation;

import java.util.Objects;

public class ZCUser {

    private final long userId;
    private final String displayName;
    private final long zuid;

    public ZCUser(long userId, String displayName, long zuid) {
        this.userId = userId;
        this.displayName = displayName;
        this.zuid = zuid;
    }

    public long getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getZuid() {
        return zuid;
    }

    @Override
    public boolean equals(Object other) {
        // Subclasses of ZCUser pass this check, and null fails it.
        if (!(other instanceof ZCUser)) {
            return false;
        }
        ZCUser user = (ZCUser) other;
        // Objects.equals lets two users with a null display name compare as equal.
        return userId == user.userId && zuid == user.zuid && Objects.equals(displayName, user.displayName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal users always give equal
        // hashes.
        return Objects.hash(userId, displayName, zuid);
    }
}
