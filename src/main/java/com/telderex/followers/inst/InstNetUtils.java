package com.telderex.followers.inst;

import com.orm.SugarRecord;
import com.telderex.followers.data.Datas;
import com.telderex.followers.data.PostData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Reads Instagram: profiles, posts, followers and following. The setting inst.server (a system
 * property, an address such as http://127.0.0.1:8080) sends the requests for www.instagram.com there.
 */
public class InstNetUtils {
    /** True once the logged-in user's followers and following are fetched. */
    public static boolean isIsFans;
    private static OkHttpClient client;

    public static boolean isIsFans() {
        return isIsFans;
    }

    public static synchronized OkHttpClient getHttpClike() {
        if (client == null) {
            final HttpUrl server = HttpUrl.parse(System.getProperty("inst.server", ""));
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                HttpUrl url = chain.request().url();
                if (server != null && "www.instagram.com".equals(url.host())) {
                    url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                }
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build();
        }
        return client;
    }

    /** The url-encoded variables of a graphql page: first items after the cursor, of the user id. */
    public static String instVariables(int first, String after, String id) {
        try {
            return URLEncoder.encode("{\"id\":\"" + id + "\",\"first\":" + first + ",\"after\":\"" + after + "\"}", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sign-out: forgets the user and deletes the stored followers, following and posts. */
    public static void userCleanData() {
        UserData.username = null;
        UserData.image = null;
        UserData.fansnum = null;
        UserData.focusnum = null;
        UserData.postnuml = null;
        UserData.userid = null;
        UserData.posts = null;
        UserData.next = false;
        isIsFans = false;
        SugarRecord.deleteAll(Datas.class);
        SugarRecord.deleteAll(PostData.class);
    }

    /** Loads the profile of username and its first page of posts. */
    public void isLoginName(String username, InstDataIntface callback) {
        // TODO(Instagram issue): load the profile from Instagram's stand-in.
        callback.htmlStr(null, null, false);
    }
}
