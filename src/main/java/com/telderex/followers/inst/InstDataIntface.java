package com.telderex.followers.inst;

import java.util.List;

/**
 * Answers of InstNetUtils.isLoginName: the first page of posts and the profile (code false when the
 * user is unknown or the request failed), and the query hash of later pages.
 */
public interface InstDataIntface {
    /**
     * Called on OkHttp's background thread; on success nextStr has already been called.
     */
    void htmlStr(List<NextDataListBean> posts, FansUserData user, boolean code);

    void nextStr(String hash);
}
