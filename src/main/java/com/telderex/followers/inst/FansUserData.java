package com.telderex.followers.inst;

/**
 * A profile as UserPageActivity shows it.
 */
public class FansUserData {
    public String imag;
    private final String userid;
    private final String posts;
    private final String followes;
    private final String following;

    public FansUserData(String imag, String userid, String posts, String followes, String following) {
        this.imag = imag;
        this.userid = userid;
        this.posts = posts;
        this.followes = followes;
        this.following = following;
    }

    public String getUserid() {
        return userid;
    }

    public String getPosts() {
        return posts;
    }

    public String getFollowes() {
        return followes;
    }

    public String getFollowing() {
        return following;
    }
}
