package com.telderex.followers.view.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.orm.SugarRecord
import com.telderex.followers.R
import com.telderex.followers.adapter.PostsAdapter
import com.telderex.followers.data.PostData

import kotlinx.android.synthetic.main.fragment_likes.*

/**
 * Get's second page: the user's posts to pick one from, and under them the likes and views packs
 * for the picked post.
 */
class LikesFragment : BaseFragment() {
    // Kept in the companion, so the picked post outlives the page and stays set until another is
    // picked.
    companion object {
        /** The post that likes and views orders are for. */
        var currPost: PostData? = null
    }

    private var adapter: PostsAdapter? = null
    private val likesFragment = LikesFragment2()
    private val viewsFragment = ViewsFragment()

    override fun getLayoutId(): Int = R.layout.fragment_likes

    override fun initView() {
        // Starts empty; onResume fills it from the store.
        adapter = PostsAdapter(R.layout.item_posts, null)
        rv_posts.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_posts.adapter = adapter
        // Only videos have views to buy: any other post empties the views list.
        adapter?.setOnItemClickListener { _, view, position ->
            currPost = adapter!!.data[position]
            (0 until rv_posts.childCount).forEach { rv_posts.getChildAt(it).isSelected = false }
            // The mark is first cleared on every row on screen, so only the tapped one stays
            // selected.
            view.isSelected = true
            viewsFragment.setDataNull("video" != currPost?.type)
        }
        val fragments = arrayOf<Fragment>(likesFragment, viewsFragment)
        // The child manager is used because these pages are nested inside this fragment.
        vp_likes.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size
        }
        stl_likes.setViewPager(vp_likes, arrayOf(getString(R.string.likes), getString(R.string.views)))
    }

    override fun initData() {
    }

    /** The store is filled at login, so the posts are read again whenever the page shows. */
    override fun onResume() {
        super.onResume()
        adapter?.setNewData(SugarRecord.listAll(PostData::class.java))
    }
}
