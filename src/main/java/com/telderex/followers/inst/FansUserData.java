/*
 * Holds a profile's picture url, id, and post, follower and following counts as text, which
 * isLoginName builds with String.valueOf; only imag can change after construction.
 */
package com.telderex.followers.inst;

/**
 * A profile as UserPageActivity shows it.
 */
public class FansUserData {
    public String imag;
    private final String userid;
    private final String posts;
    private final String followers;
    private final String following;

    public FansUserData(String imag, String userid, String posts, String followers, String following) {
        this.imag = imag;
        this.userid = userid;
        this.posts = posts;
        this.followers = followers;
        this.following = following;
    }

    public String getUserid() {
        return userid;
    }

    public String getPosts() {
        return posts;
    }

    public String getFollowers() {
        return followers;
    }

    public String getFollowing() {
        return following;
    }
}
