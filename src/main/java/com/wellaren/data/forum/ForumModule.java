package com.wellaren.data.forum;

/**
 * A forum as the app's config names it, with what its forum and the signed-in user tell of it.
 */
public class ForumModule {
    public long id;
    public String url;
    public boolean guestSearchEnabled;
    public boolean peopleDisabled;
    /** Null until the forum's information is loaded. */
    public ForumInfo forumInfo;
    /** Null while signed out. */
    public User user;

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return guestSearchEnabled;
    }

    public boolean isPeopleDisabled() {
        return peopleDisabled;
    }

    public boolean supportsMessages() {
        return forumInfo != null && "1".equals(forumInfo.messagesEnabled);
    }

    public boolean supportsConversations() {
        return forumInfo != null && "1".equals(forumInfo.conversationsEnabled);
    }

    /** The forum's settings, "1" or "0" as the forum sends them. */
    public static final class ForumInfo {
        public String signUpEnabled;
        public String guestPeopleEnabled;
        public String messagesEnabled;
        public String conversationsEnabled;
    }

    public static final class User {
        public String userId;
        public String userName;
        public String avatarUrl;
    }
}
