/*
 * Builds a seven-day stats screen. chartTime collects one seconds timestamp per past day, then
 * chartPostsData reads the stored posts for each day and sums likes, comments and video views.
 * Those sums feed both a summary list adapter and a three-series line chart. Per-day sums go into
 * likelist, commelist and viewslist in timelist order, and maxnum tracks the largest single-day
 * value for the chart scale. A chart tap listener reads those lists by page index to fill and
 * place a floating card. initView must run first because it creates the lists that chartPostsData
 * appends to.
 */
package com.telderex.followers.view.activity

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telderex.followers.R
import com.telderex.followers.adapter.TheChartAdpter
import com.telderex.followers.bean.PostsListBean
import com.telderex.followers.suitlines.OnClikeView
import com.telderex.followers.suitlines.XyData
import com.telderex.followers.utils.SqlUtils
import com.telderex.followers.utils.Utils
import kotlinx.android.synthetic.main.activity_the_chart.*

class TheChartActivity : BaseActivity() {

    var commelist: ArrayList<XyData>? = null
    var likelist: ArrayList<XyData>? = null
    var viewslist: ArrayList<XyData>? = null
    var list: ArrayList<XyData>? = null
    var list1: ArrayList<XyData>? = null
    var list2: ArrayList<XyData>? = null
    var list3: ArrayList<ArrayList<XyData>>? = null
    var theChartAdpter: TheChartAdpter? = null
    var type: Int? = null
    var numlist: ArrayList<ArrayList<XyData>>? = null
    var timelist: List<String>? = null
    var postnumList: ArrayList<PostsListBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_the_chart
    }

    override fun initData() {

    }

    // Starts at 1 and only ever grows, so the chart ceiling stays above zero even when every day
    // has no posts.
    var maxnum: Int = 1
    override fun initView() {
        // type must be set before chartPostsData copies it into every XyData.
        type = 0
        likelist = ArrayList<XyData>()
        commelist = ArrayList<XyData>()
        viewslist = ArrayList<XyData>()
        numlist = ArrayList<ArrayList<XyData>>()
        postnumList = ArrayList<PostsListBean>()

        time_tx.text = Utils.stampToCommet(System.currentTimeMillis())
        chart_recy.layoutManager = LinearLayoutManager(this)
        backOnClick(img_brek, toolbar_title, resources.getString(R.string.stats_summary))
        chartTime()
    }

    // Points 0 to 3 put the card to the right of the tap, offset by half its width. From point 4
    // on it sits a full card width to the left, which keeps it beside the later, right-hand
    // points.
    fun getx(i: Int, x: Float): Float {
        if (i < 4) {
            return x + card_view.width / 2
        }
        return x - card_view.width
    }

    // If the tap is nearer the bottom of line_view, the card goes above it; otherwise it goes
    // below by half its height. For example, with height 400 and y 300, 300 > 100, so the card top
    // is 300 minus the card height.
    fun gety(y: Float): Float {
        if (y > line_view.height - y) {
            return y - card_view.height
        }
        return y + card_view.height / 2

    }

    // Collects the timestamps (in seconds) of the last seven days, one per day
    fun chartTime() {
        timelist = ArrayList<String>()
        // i runs 0..6, so offsets are 1 to 7 days (86400 to 604800 seconds) back from now: today
        // is not included, and index 0 is yesterday.
        for (i in 0..6) {
            var x = 24 * 60 * 60 * (i + 1)
            val s = System.currentTimeMillis() / 1000
            Utils.log(s.toString() + ":::::ssss" + x)
            (timelist as ArrayList<String>).add("" + (s - x))
        }
        // chartPostsData iterates timelist, so it must run only after the list is filled here.
        chartPostsData()
    }

    fun chartPostsData() {
        var like = 0f
        var comme = 0f
        var views = 0f


        var list = ArrayList<PostsListBean>()
        var pss:Float=0f

        // Each item is a seconds string; stampToDate turns it into the argument
        // SqlUtils.getPostList queries by.
        for (item in timelist!!) {
            val stampToDate = Utils.stampToDate(item.toLong())
            var list1 = SqlUtils.getPostList(stampToDate)
            Utils.log("查询到得数据"  + list1.size+"："+"："+"："+item)
            var likef: Int = 0
            var commef: Int = 0
            var viewsf: Int = 0
            if (list1.size != 0) {

                // Counts posts across all seven days, which later feeds the total and average
                // rows.
                pss=pss+list1.size

                var precentf = list1.size.toFloat()
                var lats=list1.size-1
            // Adds each post's likes, comments and video views into the day totals; the !! makes
            // any post with a null count throw.
            for ((index, item) in list1.withIndex()) {
                    likef += item.likes!!
                    commef += item.comments!!
                    viewsf += item.videoviews!!
                    if(index==lats){
                        break
                    }
                }
               // This formatter is given milliseconds, so the seconds stamp is multiplied by 1000,
               // unlike the stampToDate call above.
               var s=Utils.stampToCommettime(item.toLong()*1000)
                list.add(PostsListBean("" +s, "" +precentf.toInt().toString(), likef.toString(), commef.toString(), viewsf.toString()))

            } else {
                // A day with no posts still adds an all-zero row, so the adapter keeps one row per
                // day.
                var s=Utils.stampToCommettime(item.toLong()*1000)
                list.add(PostsListBean(s, "" + 0, "" + 0, "" + 0, "" + 0))
               pss =pss+ 0
            }


            // maxnum ends as the largest likes, comments or views total of any single day; day
            // totals of 5, 2 and 40 raise it from 1 to 40.
            if (maxnum - likef < 0) {
                maxnum = likef
            }
            if (maxnum - commef < 0) {
                maxnum = commef
            }
            if (maxnum - viewsf < 0) {
                maxnum = viewsf
            }
            Utils.log(likef.toString() + ":::" + commef + ":::" + viewsf)
            like = like + likef
            comme = comme + commef
            views = views + viewsf
            // Index i in all three series is the same day, which the tap handler relies on when it
            // reads them by page.
            likelist!!.add(XyData(Utils.stampToDay(item.toLong()), likef, type, "#FF6581"))
            commelist!!.add(XyData(Utils.stampToDay(item.toLong()), commef, type, "#00CCC9"))
            viewslist!!.add(XyData(Utils.stampToDay(item.toLong()), viewsf, type, "#458DFF"))

        }

        // Adapter rows are the total first, then the average, then one row per day. The average
        // divides by 7 even when some days are empty, so 14 posts give 2.0.
        postnumList!!.add(PostsListBean(resources.getString(R.string.total), "" + pss, "" + like, "" + comme, "" + views))
        postnumList!!.add(PostsListBean(resources.getString(R.string.average), "" + pss  / 7f, "" + like  / 7f, "" + comme  / 7f, "" + views  / 7f))
        postnumList!!.addAll(list)


        Utils.log(list.size.toString()+"==========sss"+postnumList!!.size.toString())
        theChartAdpter = TheChartAdpter(R.layout.item_chare_top_layout, postnumList)
        chart_recy.adapter = theChartAdpter
        chart_recy.isNestedScrollingEnabled=false
        // Series order is likes, comments, views; line_view receives them in this order.
        numlist!!.add(likelist!!)
        numlist!!.add(commelist!!)
        numlist!!.add(viewslist!!)
        // maxnum is passed as the chart's upper bound alongside the three series.
        line_view.update(numlist!!, maxnum)
        line_view.setOnClikeView(object : OnClikeView {
            // page indexes the three series lists, and x and y are the tap position used to place
            // the card.
            override fun onClick(type: String, x: Float, y: Float, page: Int) {
                Log.e("gcers", type)
                // all shows every value, like, comm and views each show only one line of text, and
                // nul hides the card and moves it back to 0,0.
                when (type) {
                    "all" -> {
                        card_view.visibility = View.VISIBLE
                        view_tx.text = viewslist!!.get(page).y.toString()
                        commit_tx.text = commelist!!.get(page).y.toString()
                        like_tx.text = likelist!!.get(page).y.toString()
                        card_view.x = getx(page, x)
                        card_view.y = gety(y)
                        like_tx.visibility = View.VISIBLE
                        commit_tx.visibility = View.VISIBLE
                        view_tx.visibility = View.VISIBLE
                    }
                    "like" -> {
                        card_view.visibility = View.VISIBLE
                        card_view.x = getx(page, x)
                        card_view.y = gety(y)
                        like_tx.visibility = View.VISIBLE
                        commit_tx.visibility = View.GONE
                        view_tx.visibility = View.GONE
                        like_tx.text = likelist!!.get(page).y.toString()
                    }
                    "comm" -> {
                        card_view.visibility = View.VISIBLE
                        card_view.x = getx(page, x)
                        card_view.y = gety(y)
                        like_tx.visibility = View.GONE
                        commit_tx.visibility = View.VISIBLE
                        view_tx.visibility = View.GONE
                        commit_tx.text = commelist!!.get(page).y.toString()
                    }
                    "views" -> {
                        card_view.visibility = View.VISIBLE
                        card_view.x = getx(page, x)
                        card_view.y = gety(y)
                        like_tx.visibility = View.GONE
                        commit_tx.visibility = View.GONE
                        view_tx.visibility = View.VISIBLE
                        view_tx.text = viewslist!!.get(page).y.toString()
                    }
                    "nul" -> {
                        card_view.visibility = View.GONE
                        card_view.x = 0f
                        card_view.y = 0f
                    }
                }
            }
        })
    }
}
