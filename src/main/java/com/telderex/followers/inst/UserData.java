package com.telderex.followers.inst;

/**
 * The logged-in Instagram user; counts are kept as the texts shown.
 */
public class UserData {
    /**
     * Process-wide state shared by all screens; InstNetUtils.userCleanData resets every field.
     */
    public static String username;
    public static String image;
    public static String fansnum;
    public static String focusnum;
    public static String postnuml;
    public static String userid;
    /**
     * Holds the posts cursor set by setPosts, not a list or a count.
     */
    public static String posts;
    public static boolean next;

    public static String getUsername() {
        return username;
    }

    public static String getImage() {
        return image;
    }

    public static String getFansnum() {
        return fansnum;
    }

    public static String getFocusnum() {
        return focusnum;
    }

    public static String getPostnuml() {
        return postnuml;
    }

    /** The cursor of the next page of posts. */
    public static void setPosts(String cursor) {
        posts = cursor;
    }

    public static void setNext(boolean flag) {
        next = flag;
    }
}
