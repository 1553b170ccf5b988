/*
 * Shows a two-column grid of plates fetched from the server under a header with the user's
 * profile, coin balance and an optional promoted app. initView must run before initData, because
 * it creates the adapter and header that the network callbacks fill in. Tapping a plate checks
 * login, then either opens its screen or, for a priced plate not yet owned, confirms an unlock and
 * places an order. A successful order stores the plate id and the lowered coin balance in the Hawk
 * "user" record and posts a CoinsEvent. changeCoins receives that event only while the fragment is
 * registered between onStart and onStop.
 */
package com.telderex.followers.view.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.telderex.followers.R
import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.adapter.PlateAdapter
import com.telderex.followers.bean.BetterApp
import com.telderex.followers.bean.DevInfo
import com.telderex.followers.bean.PlaceOrder
import com.telderex.followers.bean.Plate
import com.telderex.followers.bean.User
import com.telderex.followers.evenbus.CoinsEvent
import com.telderex.followers.http.HttpCallBack
import com.telderex.followers.http.HttpManager
import com.telderex.followers.inst.InstNetUtils
import com.telderex.followers.inst.UserData
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.utils.GlideUtils
import com.telderex.followers.utils.StartActivityManger
import com.telderex.followers.utils.ToastUtil
import com.telderex.followers.view.activity.LoginActivity
import com.telderex.followers.view.activity.TheChartActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_insight.view.*
import kotlinx.android.synthetic.main.header_insight.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InsightFragment : BaseFragment() {

    /**
     * Created in initView and null before it; its plateSigns map supplies the codes that
     * toActivity matches against.
     */
    var adapter: PlateAdapter? = null
    /**
     * Set by createHeader; several later methods use !! on it, so they need initView to have run
     * first.
     */
    private var header: View ? = null
    /**
     * The same list instance is given to the adapter, so click positions index straight into it
     * and initData appends to it in place.
     */
    var plates = ArrayList<Plate>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_insight
    }

    override fun initView() {
        adapter = PlateAdapter(R.layout.item_insight,plates)
        // The header occupies the first adapter row, so each data position is one less than its
        // adapter position.
        adapter?.setHeaderView(createHeader())
        requireView().rv_insight.layoutManager = GridLayoutManager(activity,2)
        requireView().rv_insight.adapter = adapter
        adapter?.setOnItemClickListener(onItemClickListener)
        // Adds one to the data position to skip the header row, and redraws that cell with the
        // "get_help" payload instead of rebinding the whole list.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            this.adapter?.notifyItemChanged(position+1,"get_help")
        }
    }

    /**
     * All plate taps are handled in onSimpleItemClick below.
     */
    private val onItemClickListener = object : OnItemClickListener(), BaseQuickAdapter.OnItemClickListener {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            // Logged-out users get the bind-account dialog, and nothing else happens.
            if(!AppApplication.isLogin()) {
                DialogUtil.showBindAccount(activity!!)
                return
            }

            // A plate with coins above zero is priced; free plates skip the ownership check and
            // open directly.
            if (plates[position].coins > 0) {
                // Read as non-null, so it relies on the login check above having stored a "user"
                // record.
                val user: User = Hawk.get("user")
                if (!user.plate_ids.contains(plates[position].id)) {
                    DialogUtil.showUnlock(activity!!, plates[position].tips, object :
                        View.OnClickListener {
                        override fun onClick(v: View) {
                            // The dialog is dismissed and the reference cleared before ordering,
                            // so a second tap on the same dialog finds unlock null and cannot
                            // place a second order.
                            if (DialogUtil.unlock != null) {
                                DialogUtil.unlock?.dismiss()
                                DialogUtil.unlock = null
                                transaction(plates[position])
                            }
                        }
                    })
                    return
                } else {
                    //跳转页面
                    toActivity(plates[position])
                }
            } else {
                toActivity(plates[position])
            }
        }

    }

    /**
     * Compares the plate code with each plateSigns entry in turn, and the first match wins. Codes
     * matching no entry, or the active_followers entry, do nothing.
     */
    internal fun toActivity(plate: Plate) {
        if (plate.code == adapter?.plateSigns?.get("followers")) {
            StartActivityManger.startFans(activity!!, "Fans")
        } else if (plate.code == adapter?.plateSigns?.get("following")) {
            StartActivityManger.startFans(activity!!, "func")
        } else if (plate.code == adapter?.plateSigns?.get("posts")) {
            StartActivityManger.startPost(activity!!, "post")
        } else if (plate.code == adapter?.plateSigns?.get("post_analysis")) {
            StartActivityManger.startPost(activity!!, "postlist")
        } else if (plate.code == adapter?.plateSigns?.get("follower_data")) {
            StartActivityManger.startData(activity!!, "data")
        } else if (plate.code == adapter?.plateSigns?.get("active_followers")) {
            // no page is opened for active followers
        } else if (plate.code == adapter?.plateSigns?.get("inactive_followers")) {
            // The inactive_followers and follower_lost branches open the same "last" screen. Like
            // follower_gained, they open nothing unless InstNetUtils.isIsFans() is true.
            if (InstNetUtils.isIsFans()) {
                StartActivityManger.startGained(activity!!, "last")
            }
        } else if (plate.code == adapter?.plateSigns?.get("follower_gained")) {
            if (InstNetUtils.isIsFans()) {
                StartActivityManger.startGained(activity!!, "gained")
            }
        } else if (plate.code == adapter?.plateSigns?.get("follower_lost")) {
            if (InstNetUtils.isIsFans()) {
                StartActivityManger.startGained(activity!!, "last")
            }
        } else if (plate.code == adapter?.plateSigns?.get("other")) {
            StartActivityManger.startData(activity!!, "other")
        }
    }


    /**
     * Orders one unit of the plate. Without a stored "dev-info" record, no request is made and the
     * tap has no effect.
     */
    internal fun transaction(plate: Plate) {
        val devInfo = Hawk.get<DevInfo>("dev-info")
        if (devInfo != null) {
            val user: User = Hawk.get("user")
            HttpManager.service
                .placeOrder(devInfo.uuid, "plates", plate.id.toString(), user.username, 1.toString(), "plate", "com.instanalyzer.likes.followers")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<PlaceOrder>() {
                    override fun onSuccess(result: PlaceOrder?) {
                        LogUtils.i("Response-Success: $result")
                        // A status of 0 is success. For example, with 120 coins and a 30-coin
                        // plate, the plate id is saved, the screen opens, and the balance becomes
                        // 90 and is posted as CoinsEvent(90).
                        if (result != null && result.status == 0) {
                            user.plate_ids.add(plate.id)
                            // The user is saved once after adding the plate id and again below
                            // after the coin deduction. The plate therefore counts as owned even
                            // though toActivity runs before the balance changes.
                            Hawk.put("user", user)
                            toActivity(plate)
                            adapter?.notifyDataSetChanged()
                            user.coins = user.coins - plate.coins
                            Hawk.put("user", user)
                            EventBus.getDefault().post(CoinsEvent(user.coins))
                        } else {
                            // A non-zero status or a null result shows the server's message,
                            // falling back to a fixed text when there is none.
                            ToastUtil.showTipsToast(activity!!, result?.msg ?: "Response timeout")
                        }
                    }

                    // Failures are only logged, so neither the ownership nor the balance changes.
                    override fun onFail(error: String?) {
                        LogUtils.e("Response-Fail: $error")
                    }
                })
            }
    }

    private fun createHeader(): View {
        header = LayoutInflater.from(activity).inflate(R.layout.header_insight,null)
        // Hidden until onResume finds a logged-in user.
        header!!.ll_follower_data.visibility = View.GONE
        val layoutParams = header!!.ll_coins.layoutParams as ViewGroup.MarginLayoutParams
        // The coins row gets a top margin equal to the status bar height, so it sits below the
        // status bar.
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        header!!.ll_coins.layoutParams = layoutParams
        header!!.rl_user_info.setOnClickListener(onHeaderClickListener)
        header!!.rl_statistics.setOnClickListener(onHeaderClickListener)
        return header!!
    }

    /**
     * One listener is shared by both header rows and dispatched by view id.
     */
    private val onHeaderClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.rl_user_info -> toLogin()
            R.id.rl_statistics -> toStatistics()
        }
    }

    private fun toStatistics() {
        startActivity(Intent(activity, TheChartActivity::class.java))
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW. The reward is requested only while the
     * isDownloadBetterApp flag is unset, which defaults to false.
     */
    private fun toDownLoadBetterApp(downloadUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(downloadUrl)
        startActivity(intent)
        if (!Hawk.get("isDownloadBetterApp",false)){
            downloadReward()
        }
    }

    /**
     * Also needs a stored "dev-info" record, or no request is sent.
     */
    private fun downloadReward() {
        val devInfo = Hawk.get<DevInfo>("dev-info")
        if (devInfo != null) {
            val user: User = Hawk.get("user")
            HttpManager.service
                .reward(devInfo.uuid,"download","com.instanalyzer.likes.followers",user.username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<String?>() {
                    override fun onSuccess(result: String?) {
                        LogUtils.i("Response-Success: $result")
                        // The flag is set only on success, so a failed reward request is tried
                        // again on the next download tap.
                        Hawk.put("isDownloadBetterApp",true)
                        // The 50-coin credit is applied locally, for example 90 to 140, and then
                        // broadcast so the header updates.
                        user.coins = user.coins + 50
                        Hawk.put("user", user)
                        EventBus.getDefault().post(CoinsEvent(user.coins))
                    }

                    override fun onFail(error: String?) {
                        LogUtils.e("Response-Fail: $error")
                    }
                })
        }
    }

    private fun toLogin() {
        startActivity(Intent(activity, LoginActivity::class.java))
    }

    /**
     * The plate list and the promoted-app check are requested independently, and each callback
     * updates the UI on the main thread.
     */
    override fun initData() {
        HttpManager.service.plates("com.instanalyzer.likes.followers")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpCallBack<List<Plate?>?>(){
                override fun onSuccess(result: List<Plate?>?) {
                    if (result != null) {
                        LogUtils.i("Response-Success: $result")
                        // Each successful response is appended to plates, so calling this again
                        // adds to the existing entries rather than replacing them.
                        plates.addAll(result as List<Plate>)
                        adapter?.setNewData(plates)
                    }
                }

                override fun onFail(error: String?) {
                    LogUtils.e("Response-Fail: $error")
                }
            })
        checkBetterApp()
    }

    private fun checkBetterApp() {
        HttpManager.service.guide("com.instanalyzer.likes.followers")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpCallBack<BetterApp?>(){
                override fun onSuccess(result: BetterApp?) {
                    if (result != null) {
                        LogUtils.i("Response-Success: $result")
                        dealBetterApp(result)
                    }
                }

                override fun onFail(error: String?) {
                    LogUtils.e("Response-Fail: $error")
                }
            })
    }

    /**
     * Only status 1 shows the promoted-app row. The cover image path is appended to a fixed base
     * URL, and the download button captures this BetterApp's download_url.
     */
    private fun dealBetterApp(betterApp: BetterApp) {
        if (betterApp.status == 1){
            header?.findViewById<RelativeLayout>(R.id.rl_better_app)?.visibility = View.VISIBLE
            header?.findViewById<TextView>(R.id.tv_better_app)?.text = betterApp.contents
            val urlStr = "http://media-host.example/upload/" + betterApp.cover_img
            Log.e("image_url",urlStr)
            Glide.with(this).load(urlStr).into(header?.iv_down!!)
            header!!.bt_download.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    toDownLoadBetterApp(betterApp.download_url)
                }
            })
        }else{
            header?.findViewById<RelativeLayout>(R.id.rl_better_app)?.visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread; events posted while the fragment is stopped are not received, so
     * tv_coins keeps its last value until the next event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCoins(coinsEvent: CoinsEvent){
        header?.findViewById<TextView>(R.id.tv_coins)?.text = "${coinsEvent.coins}"
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop so the bus holds this fragment only while it is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refreshes the header from UserData on every resume. Logged-in users get a non-clickable
     * profile row, so the login screen opens only when logged out.
     */
    override fun onResume() {
        super.onResume()
        if (AppApplication.isLogin()){
            // Uses !! on the avatar view, so this needs the header created in initView.
            GlideUtils.glideCircle(header?.findViewById<ImageView>(R.id.iv_avatar)!!, UserData.getImage())
            header?.findViewById<LinearLayout>(R.id.ll_follower_data)?.visibility = View.VISIBLE
            header?.findViewById<TextView>(R.id.tv_username)?.text = UserData.getUsername()
            header?.findViewById<TextView>(R.id.tv_followers_num)?.text = UserData.getFansnum()
            header?.findViewById<TextView>(R.id.tv_following_num)?.text = UserData.getFocusnum()
            header?.findViewById<TextView>(R.id.tv_posts_num)?.text = UserData.getPostnuml()
            header?.findViewById<RelativeLayout>(R.id.rl_user_info)?.isClickable = false
        }else{
            header?.findViewById<ImageView>(R.id.iv_avatar)?.setImageResource(R.mipmap.avatar_sign_out)
            header?.findViewById<LinearLayout>(R.id.ll_follower_data)?.visibility = View.GONE
            header?.findViewById<TextView>(R.id.tv_username)?.setText(R.string.login_your_instagram)
            header?.findViewById<RelativeLayout>(R.id.rl_user_info)?.isClickable = true
        }
        // Redraws the plates so their display reflects the current login state.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Showing a hidden fragment does not call onResume, so the grid is redrawn here when it
     * becomes visible for a logged-in user.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){ // from hidden to show
            if (AppApplication.isLogin()){ // if user logged in
                // if got user followers
                if (InstNetUtils.isIsFans())
                    adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun changeStatusTextColor() {
        // Turns status-bar light mode off for this screen.
        BarUtils.setStatusBarLightMode(activity!!, false)
    }
}
