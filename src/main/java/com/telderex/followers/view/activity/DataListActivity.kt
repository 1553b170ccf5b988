/*
 * Fills one RecyclerView from the local SugarRecord store according to the "type" extra, choosing
 * the title, the layout manager and the adapter together in initView. Posts go in a three-column
 * grid whose taps open a dialog with that post's figures. Gained and lost followers are Datas rows
 * filtered by their state column. Any other type, a missing extra included, falls to the
 * two-column followers or following list. initData does nothing, because every list is read
 * synchronously while the view is set up.
 */
package com.telderex.followers.view.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.orm.SugarRecord
import com.telderex.followers.R
import com.telderex.followers.adapter.DrioDowAdpter
import com.telderex.followers.adapter.GainedAdpter
import com.telderex.followers.adapter.PostsAdapter
import com.telderex.followers.data.Datas
import com.telderex.followers.data.PostData
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.utils.SqlUtils

import kotlinx.android.synthetic.main.activity_data_list.*

/**
 * The list of an Insight plate, by the extra "type": "post" and "postlist" the user's posts,
 * "gained" and "last" the followers gained and lost, "data" the followers and "other" the following.
 */
class DataListActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_data_list

    override fun initView() {
        when (val type = intent.getStringExtra("type")) {
            "post", "postlist" -> {
                backOnClick(img_brek, toolbar_title, getString(R.string.posts))
                val adapter = PostsAdapter(R.layout.item_posts, SugarRecord.listAll(PostData::class.java))
                adapter.setOnItemClickListener { _, _, position ->
                    val post = adapter.data[position]
                    // A null image or caption becomes an empty string, and the three counts are
                    // passed as text.
                    DialogUtil.showUserPost(this, post.image ?: "", "${post.likes}", "${post.comments}", "${post.videoviews}", post.caption ?: "")
                }
                rv_data.layoutManager = GridLayoutManager(this, 3)
                rv_data.adapter = adapter
            }
            "gained", "last" -> {
                // Only "gained" selects Datas.GAINED, so "last" reads the LOST rows.
                val state = if (type == "gained") Datas.GAINED else Datas.LOST
                backOnClick(img_brek, toolbar_title, getString(if (type == "gained") R.string.gained else R.string.lost))
                rv_data.layoutManager = LinearLayoutManager(this)
                rv_data.adapter = GainedAdpter(R.layout.item_gained, SugarRecord.find(Datas::class.java, "state = ?", state))
            }
            else -> {
                // Anything but "data", including a null extra, shows the following list.
                val followers = type == "data"
                backOnClick(img_brek, toolbar_title, getString(if (followers) R.string.followers else R.string.following))
                rv_data.layoutManager = GridLayoutManager(this, 2)
                rv_data.adapter = DrioDowAdpter(R.layout.item_drio_dow, if (followers) SqlUtils.getFollowersData() else SqlUtils.getFollowingData())
            }
        }
    }

    override fun initData() {
    }
}
