/*
 * Fetches Instagram data through one shared OkHttp client. isLoginName asks for a profile
 * asynchronously, parses it with Gson into NextBean and answers its InstDataIntface with a
 * FansUserData and the first page as NextDataListBean. fetchUserData instead blocks, pages through
 * graphql with fetchAll, and rewrites the stored Datas and PostData rows, comparing followers with
 * the last fetch. userCleanData resets UserData, isIsFans and both tables.
 */
package com.telderex.followers.inst;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;
import com.telderex.followers.bean.InsFollowingBean;
import com.telderex.followers.data.Datas;
import com.telderex.followers.data.PostData;
import com.telderex.followers.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads Instagram: profiles, posts, followers and following. The setting inst.server (a system
 * property, an address such as http://127.0.0.1:8080) sends the requests for www.instagram.com there.
 */
public class InstNetUtils {
    /** The graphql query hashes of a user's pages of posts, followers and following. */
    public static final String POSTS_HASH = "user_posts";
    public static final String FOLLOWERS_HASH = "user_followers";
    public static final String FOLLOWING_HASH = "user_following";
    /**
     * Base of profile, graphql and post addresses; its host is the one getHttpClient may reroute.
     */
    private static final String INSTAGRAM = "https://www.instagram.com/";
    /** True once the logged-in user's followers and following are fetched. */
    public static boolean isIsFans;
    private static OkHttpClient client;
    private static final Gson gson = new Gson();

    public static boolean isIsFans() {
        return isIsFans;
    }

    /**
     * Synchronized so only one client is built. inst.server is read on that first call only; an
     * empty or unparsable value parses to null and leaves every url as it is.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            final HttpUrl server = HttpUrl.parse(System.getProperty("inst.server", ""));
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                HttpUrl url = chain.request().url();
                if (server != null && "www.instagram.com".equals(url.host())) {
                    // Only scheme, host and port change; path and query stay, so a profile request
                    // keeps its path on the other server.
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
            // Example: first 50, after "" and id "42" give {"id":"42","first":50,"after":""}
            // before encoding; Java requires UTF-8 support, so the catch can't fire.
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
        // With no Datas rows left, the next fetchUserData counts as a first fetch and marks nobody
        // gained.
        SugarRecord.deleteAll(Datas.class);
        SugarRecord.deleteAll(PostData.class);
    }

    /**
     * Loads the profile of username: answers with its first page of posts and the query hash of the
     * later ones, or with code false when Instagram doesn't know the user, answers without it (a rate
     * limit, say) or can't be reached.
     */
    public void isLoginName(String username, final InstDataIntface callback) {
        Request request = new Request.Builder().url(INSTAGRAM + username + "/?__a=1").build();
        // OkHttp calls both methods on its own worker thread, so an answer that touches views must
        // switch to the main thread.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // A non-successful status skips parsing and answers code false, the same as an
                // unknown user or a failed request.
                NextBean bean = response.isSuccessful() ? gson.fromJson(json, NextBean.class) : null;
                if (bean == null || bean.data == null || bean.data.user == null) {
                    callback.htmlStr(null, null, false);
                    return;
                }
                NextBean.DataBean.UserBean user = bean.data.user;
                FansUserData fans = new FansUserData(user.profile_pic_url, user.id,
                        String.valueOf(user.edge_owner_to_timeline_media.count),
                        String.valueOf(user.edge_followed_by.count), String.valueOf(user.edge_follow.count));
                // The hash arrives before the posts, so it is known by the time htmlStr runs.
                callback.nextStr(POSTS_HASH);
                callback.htmlStr(toPosts(user.edge_owner_to_timeline_media), fans, true);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.htmlStr(null, null, false);
            }
        });
    }

    private static List<NextDataListBean> toPosts(NextBean.DataBean.UserBean.EdgeOwnerToTimelineMediaBean media) {
        // Each post carries its page's end_cursor and has_next_page, the first display resource as
        // image, video views cut to an int, and type "video" or "image".
        List<NextDataListBean> posts = new ArrayList<>();
        for (NextBean.DataBean.UserBean.EdgeOwnerToTimelineMediaBean.EdgesBeanXX edge : media.edges) {
            NextBean.DataBean.UserBean.EdgeOwnerToTimelineMediaBean.EdgesBeanXX.NodeBeanXX node = edge.node;
            posts.add(new NextDataListBean(node.display_resources.get(0).src, node.edge_media_preview_like.count,
                    node.edge_media_to_comment.count, (int) node.video_view_count, node.is_video ? "video" : "image", caption(node),
                    node.taken_at_timestamp, node.id, media.page_info.end_cursor, media.page_info.has_next_page, node.shortcode));
        }
        return posts;
    }

    private static String caption(NextBean.DataBean.UserBean.EdgeOwnerToTimelineMediaBean.EdgesBeanXX.NodeBeanXX node) {
        return node.edge_media_to_caption.edges.isEmpty() ? "" : node.edge_media_to_caption.edges.get(0).node.text;
    }

    /** Every node of a user's graphql edge, page by page. */
    private static List<JsonObject> fetchAll(String hash, String edge, String userid) throws IOException {
        List<JsonObject> nodes = new ArrayList<>();
        // The empty cursor asks for the first page; each end_cursor becomes the next after until
        // has_next_page is false. At 50 per request, 120 followers take three requests if each
        // page fills.
        String after = "";
        boolean next = true;
        while (next) {
            Request request = new Request.Builder()
                    .url(INSTAGRAM + "graphql/query/?query_hash=" + hash + "&variables=" + instVariables(50, after, userid)).build();
            // Each response is closed before the next request; a non-successful status throws, so
            // no partial list is returned.
            try (Response response = getHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                JsonObject page = JsonParser.parseString(response.body().string()).getAsJsonObject()
                        .getAsJsonObject("data").getAsJsonObject("user").getAsJsonObject(edge);
                for (JsonElement e : page.getAsJsonArray("edges")) nodes.add(e.getAsJsonObject().getAsJsonObject("node"));
                JsonObject pageInfo = page.getAsJsonObject("page_info");
                next = pageInfo.get("has_next_page").getAsBoolean();
                after = pageInfo.get("end_cursor").getAsString();
            }
        }
        return nodes;
    }

    /**
     * After login: stores the user's followers, following and posts. A follower who wasn't in the
     * previous fetch is marked gained, one who is gone is kept marked lost; the first fetch marks none.
     */
    public static void fetchUserData(String userid) throws IOException {
        // All three fetches finish before anything is deleted, so a failing request leaves the
        // stored rows and isIsFans as they were.
        List<JsonObject> followers = fetchAll(FOLLOWERS_HASH, "edge_followed_by", userid);
        List<JsonObject> following = fetchAll(FOLLOWING_HASH, "edge_follow", userid);
        List<JsonObject> posts = fetchAll(POSTS_HASH, "edge_owner_to_timeline_media", userid);
        // previous holds followers not marked lost; first is true only when no rows of any kind
        // exist. A follower lost in an earlier fetch isn't in previous and goes with deleteAll, so
        // lost lists only those gone since the last fetch.
        List<Datas> previous = SugarRecord.find(Datas.class, "kind = ? and state <> ?", Datas.FOLLOWERS, Datas.LOST);
        boolean first = SugarRecord.count(Datas.class) == 0;
        Set<String> before = new HashSet<>();
        for (Datas d : previous) before.add(d.getUsername());
        SugarRecord.deleteAll(Datas.class);
        Set<String> now = new HashSet<>();
        for (JsonObject node : followers) {
            InsFollowingBean user = gson.fromJson(node, InsFollowingBean.class);
            now.add(user.getUsername());
            // Example: previous a and b, now b and c: b is stored with empty state, c gained, and
            // a, below, lost. A follower who returns after being lost comes back gained.
            String state = first || before.contains(user.getUsername()) ? "" : Datas.GAINED;
            new Datas(user.getUsername(), user.getFull_name(), user.getProfile_pic_url(), Datas.FOLLOWERS, state).save();
        }
        for (Datas d : previous) {
            if (!now.contains(d.getUsername())) {
                new Datas(d.getUsername(), d.getFullname(), d.getProfilepicurl(), Datas.FOLLOWERS, Datas.LOST).save();
            }
        }
        for (JsonObject node : following) {
            InsFollowingBean user = gson.fromJson(node, InsFollowingBean.class);
            new Datas(user.getUsername(), user.getFull_name(), user.getProfile_pic_url(), Datas.FOLLOWING, "").save();
        }
        SugarRecord.deleteAll(PostData.class);
        for (JsonObject json : posts) {
            // Posts are replaced wholesale; each link is built from the shortcode and the day key
            // from the timestamp in seconds.
            NextBean.DataBean.UserBean.EdgeOwnerToTimelineMediaBean.EdgesBeanXX.NodeBeanXX node =
                    gson.fromJson(json, NextBean.DataBean.UserBean.EdgeOwnerToTimelineMediaBean.EdgesBeanXX.NodeBeanXX.class);
            new PostData(node.display_resources.get(0).src, node.is_video ? "video" : "image", node.edge_media_preview_like.count,
                    node.edge_media_to_comment.count, (int) node.video_view_count, INSTAGRAM + "p/" + node.shortcode + "/", caption(node),
                    Utils.INSTANCE.stampToDate(node.taken_at_timestamp)).save();
        }
        // Set last, so it turns true only once every row is saved.
        isIsFans = true;
    }
}
