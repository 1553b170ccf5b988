/*
 * Shows a two-column grid of user entries that switches between a followers list and a following
 * list, both read through SqlUtils. initView builds the grid, its adapter and the tab click
 * listeners. initData then picks a starting tab by simulating a click, so the first load runs
 * through onClick like any later tab switch. Tapping an entry opens UserPageActivity for that
 * entry's username.
 */
package com.telderex.followers.view.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telderex.followers.R
import com.telderex.followers.adapter.FansAdpter
import com.telderex.followers.data.Datas
import com.telderex.followers.utils.SqlUtils
import com.telderex.followers.utils.Utils

class FansActivity : BaseActivity() , View.OnClickListener{
  /**
   * Nullable because it is only created in initView; later code dereferences it with !!, so
   * initData and onClick rely on initView having run first.
   */
  var fansAdpter:FansAdpter? = null
    override fun getLayoutId(): Int = R.layout.activity_fans

    override fun initData() {
       // Any "type" extra other than exactly "Fans", including a missing one, opens the following
       // tab instead.
       if("Fans" == intent.getStringExtra("type"))
           findViewById<LinearLayout>(R.id.line_followers).performClick()
        else findViewById<LinearLayout>(R.id.lien_following).performClick()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.fans_recy).layoutManager = GridLayoutManager(this,2)
        fansAdpter = FansAdpter(R.layout.item_fans_layout, null)
        findViewById<RecyclerView>(R.id.fans_recy).adapter = fansAdpter
        findViewById<LinearLayout>(R.id.line_followers).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lien_following).setOnClickListener(this)
        backOnClick(findViewById<ImageView>(R.id.img_brek),findViewById<TextView>(R.id.toolbar_title),"")
        // The cast to Datas assumes every row in either list is a Datas, and the username is the
        // only extra passed to UserPageActivity.
        fansAdpter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                startActivity(
                    Intent(
                        this@FansActivity,
                        UserPageActivity::class.java
                    ).putExtra("username", (adapter.data[position] as Datas).username)
                )
            }

        })
    }

    override fun onClick(p0: View?) {
     when(p0!!.id){
         // Each tab branch shows its own "yes" icon and underline, resets the other tab, then
         // replaces the whole adapter list with setNewData.
         R.id.line_followers,->{
             findViewById<ImageView>(R.id.img_followers).setImageResource(R.mipmap.followers_yes)
             findViewById<View>(R.id.view_followers).visibility = View.VISIBLE
             findViewById<ImageView>(R.id.img_following).setImageResource(R.mipmap.following_no)
             findViewById<View>(R.id.view_following).visibility = View.GONE
             val fansList = SqlUtils.getFollowersData()
             Utils.log(fansList!!.size.toString()+"粉丝数")
             fansAdpter!!.setNewData(fansList)
         }
         R.id.lien_following,->{
             findViewById<ImageView>(R.id.img_followers).setImageResource(R.mipmap.followers_no)
             findViewById<View>(R.id.view_followers).visibility = View.GONE
             findViewById<ImageView>(R.id.img_following).setImageResource(R.mipmap.following_yes)
             findViewById<View>(R.id.view_following).visibility = View.VISIBLE
             Utils.log(SqlUtils.getFollowingData()!!.size.toString()+"关注数")
             // following entries are shown through the same Datas-based adapter
             fansAdpter!!.setNewData(SqlUtils.getFollowingData())
         }
     }
    }
}
