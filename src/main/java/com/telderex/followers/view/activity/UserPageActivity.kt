/*
 * Shows one user's profile header and a grid of their posts, and fetches more posts each time the
 * grid is pulled up. initView hands the shared posts list to the adapter and sets up paging.
 * initData asks instapp for the first page and the user, and stores the hash that later page
 * queries need. Each pull-up runs getposts, which parses the JSON on an OkHttp thread and hands
 * new posts to the main-thread handler. The handler redraws the grid. Paging depends on userid,
 * hash and next_curr, which are set only after initData's callbacks have answered.
 */
package com.telderex.followers.view.activity

import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.telderex.followers.R
import com.telderex.followers.adapter.UserPageAdapter
import com.telderex.followers.inst.FansUserData
import com.telderex.followers.inst.InstDataIntface
import com.telderex.followers.inst.InstNetUtils
import com.telderex.followers.inst.NextBean
import com.telderex.followers.inst.NextDataListBean
import com.telderex.followers.inst.UserData
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.utils.GlideUtils
import com.telderex.followers.utils.ProgressUtil
import com.telderex.followers.utils.ToastUtil
import com.telderex.followers.utils.Utils

import java.io.IOException

import kotlinx.android.synthetic.main.activity_user_page.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class UserPageActivity : BaseActivity() {

    private var userid: String? = null
    /**
     * The adapter is built with this same instance. It is changed in place with clear and addAll
     * and is never reassigned.
     */
    private var posts = ArrayList<NextDataListBean>()
    private var adapter: UserPageAdapter? = null

    /**
     * Set only by nextStr. It stays empty until that callback runs, and every page query embeds
     * it.
     */
    var hash: String = ""//下一页hash
    var isnext: Boolean = false//是否有下一页
    var next_curr: String? = null//下一页的 curr

    private var username: String? = null //用户 username


    override fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.transparentStatusBar(this)
        // The status bar is transparent, so the title bar gets a top margin equal to the bar's
        // height to sit below it.
        val layoutParams = ll_title_bar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        ll_title_bar.layoutParams = layoutParams
        tv_title_name.visibility = View.GONE
        iv_back.setOnClickListener { finish() }

        adapter = UserPageAdapter(this, posts)
        gv_user_post.adapter = adapter

        // The tapped position indexes posts directly. The count fields are turned into strings for
        // the dialog.
        gv_user_post.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                DialogUtil.showUserPost(
                    this,
                    posts[position].image,
                    posts[position].likeNum.toString(),
                    posts[position].commentsNum.toString(),
                    posts[position].playVideoNum.toString(),
                    posts[position].caption
                )
            }

        // initData passes this name to isLoginName. It is null if the extra is absent.
        username = intent.getStringExtra("username")

        // Only pull-up paging is enabled, and the first page comes from initData.
        small.setEnableRefresh(false)
        small.setEnableLoadMore(true)
        small.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                Utils.log("是否加载" + isnext)
                // Without a next page nothing is requested, and finishLoadMore runs at once either
                // way rather than waiting for the request to finish. Paging stays off until the
                // page asked for is answered, so a second pull can't ask for the same cursor again.
                if (isnext) {
                    isnext = false
                    // If next_curr or userid is still null, toString() passes the text "null" into
                    // the query.
                    getposts(next_curr.toString(), hash, userid.toString())
                }
                refreshlayout.finishLoadMore()
            }
        })
    }

    /**
     * 请求数据
     */
    override fun initData() {

        // Only htmlStr dismisses this dialog.
        ProgressUtil.showProgressDialog(this, "Loading...")

        instapp.isLoginName(username, object : InstDataIntface {

            /**
             * code 为 true 时用返回的帖子替换列表并显示用户数据
             */
            override fun htmlStr(posts: List<NextDataListBean>?, user: FansUserData?, code: Boolean) {
                ProgressUtil.dismissProgressDialog()
                // When code is false the list and the paging state stay as they were, though the
                // dialog is still dismissed.
                if (code) {
                    this@UserPageActivity.posts.clear()
                    // The non-null assertion throws if code is true but posts is null.
                    this@UserPageActivity.posts.addAll(posts!!)
                    // Message 17 carries the user to the main thread, which fills the header, sets
                    // userid and redraws the grid.
                    Message().run {
                        what = 17
                        obj = user
                        handler.sendMessage(this)
                    }
                    // Each post carries the cursor and has-next flag of the page it came from, so
                    // the first post speaks for the whole page. An empty first page leaves isnext
                    // false, so pulls request nothing.
                    if (posts.size != 0) {
                        next_curr = posts[0].end_cursor
                        isnext = posts[0].isHas_next
                    }
                }
            }

            /**
             * 下一页的hash
             */
            override fun nextStr(nexthash: String?) {
                // A null hash becomes the text "null".
                hash = nexthash.toString()
            }
        })
    }

    /**
     * 显示用户数据
     */
    private fun showUserData(user: FansUserData) {
        GlideUtils.glideCircle(iv_user_icon, user.imag)
        // getposts reads this later. Until message 17 has been handled, paging has no user id.
        userid = user.getUserid()
        tv_posts_num.text = user.getPosts()
        tv_followers_num.text = user.getFollowers()
        tv_following_num.text = user.getFollowing()
    }


    private fun getposts(poststr: String, hash: String, userid: String) {
        // The query is built from the stored hash plus the variables that
        // InstNetUtils.instVariables builds from 12, the cursor and the user id.
        val url =
            "https://www.instagram.com/graphql/query?query_hash=$hash&variables=${InstNetUtils.instVariables(
                12,
                poststr,
                userid
            )}"
        var request = Request.Builder().url(url).get().build()
        // OkHttp calls these callbacks on a background thread, not on the main thread.
        InstNetUtils.getHttpClient().newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read before the status is checked.
                val json = response.body()!!.string()
                // An error status, or a body without the user's posts such as a rate limit's,
                // fails like a lost connection.
                val bean = if (response.isSuccessful) Gson().fromJson<NextBean>(json, NextBean::class.java) else null
                if (bean?.data?.user?.edge_owner_to_timeline_media?.page_info == null) return onFailure(call, IOException("HTTP " + response.code()))
                val page_info = bean.data.user.edge_owner_to_timeline_media.page_info
                val next_page_cursor = page_info.end_cursor
                val next = page_info.isHas_next_page
                // The cursor state is updated as soon as page_info is found, before the posts are
                // parsed.
                isnext = next
                next_curr = next_page_cursor
                Utils.log("$next:::")
                val posts = bean.data.user.edge_owner_to_timeline_media
                if (posts != null && posts.edges != null) {
                    val node = posts.edges
                    val nextPostLength = node.size
                    Utils.log("帖子入口数量$nextPostLength")
                    var list: MutableList<NextDataListBean> = ArrayList()
                    // The cursor and flag are also recorded in UserData.
                    UserData.setPosts(next_page_cursor)
                    UserData.setNext(next)
                    for (j in 0 until nextPostLength) {
                        /*
                         id :帖子IDNum
                         imgSrc:帖子图片
                         caption:文案
                         taken_at_timestamp:发表时间
                        */
                        val edgesBeanXX = node[j]
                        val nodeBeanXX = edgesBeanXX.node
                        // The first display resource gives the grid image.
                        val imgSrc =
                            nodeBeanXX.display_resources[0].src
                        val likeNum =
                            nodeBeanXX.edge_media_preview_like.count
                        val commentsNum =
                            nodeBeanXX.edge_media_to_comment.count
                        // The view count is narrowed to Int.
                        val playVideoNum = nodeBeanXX.video_view_count.toInt()
                        val type = if (nodeBeanXX.isIs_video) "video" else "image"
                        val id = nodeBeanXX.id
                        val caption = nodeBeanXX.edge_media_to_caption
                        val content =
                            if (caption.edges.size != 0) caption.edges[0].node.text else ""
                        val taken_at_timestamp = nodeBeanXX.taken_at_timestamp
                        val shortcode = nodeBeanXX.shortcode
                        list.add(
                            NextDataListBean(
                                imgSrc,
                                likeNum,
                                commentsNum,
                                playVideoNum,
                                type,
                                content,
                                taken_at_timestamp,
                                id,
                                next_page_cursor,
                                next, shortcode
                            )
                        )
                    }
                    // Later pages are appended after the posts already shown, on the main thread
                    // that draws them.
                    handler.post { this@UserPageActivity.posts.addAll(list) }
                    // The addAll runnable and this message go to the same main-thread queue in
                    // order. The list therefore grows before notifyDataSetChanged runs.
                    handler.sendEmptyMessage(18)
                    return
                }
                // This is reached only when the page has no edges. Nothing is added or redrawn,
                // and isnext keeps the value from page_info.
                Utils.log("帖子完成")
            }

            override fun onFailure(call: Call, e: IOException) {
                // Paging turns back on, so another pull asks for the page again.
                isnext = true
                // The toast is shown from the main thread because this callback runs on OkHttp's
                // thread.
                runOnUiThread { ToastUtil.showTipsToast(this@UserPageActivity, "Response timeout") }
            }

        })
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Messages 17 and 18 therefore touch views safely.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // 17 follows the first load: header plus grid.
                17 -> {
                    showUserData(msg.obj as FansUserData)
                    adapter?.notifyDataSetChanged()
                }
                // 18 follows each later page: grid only.
                18 -> {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * This layout supplies the views that the synthetic imports reference.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_user_page
    }
}
