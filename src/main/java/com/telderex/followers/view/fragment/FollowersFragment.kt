/*
 * Shows the follower packages a user can buy with coins and places an order for one. initData
 * fetches the package groups from the server and keeps only those signed "followers", appending
 * their meals to the list the adapter shows under a tips header. Tapping a row asks for
 * confirmation when logged in, and confirming passes the meal at that position to transaction.
 * transaction posts the order and, on status 0, lowers the stored coin balance and broadcasts it
 * as a CoinsEvent. CoinsEvents are received only between onStart and onStop, and onResume
 * refreshes the profile card from the stored user and UserData.
 */
package com.telderex.followers.view.fragment

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.R
import com.telderex.followers.adapter.FollowersAdapter
import com.telderex.followers.bean.DevInfo
import com.telderex.followers.bean.Meals
import com.telderex.followers.bean.PlaceOrder
import com.telderex.followers.bean.User
import com.telderex.followers.evenbus.CoinsEvent
import com.telderex.followers.http.HttpCallBack
import com.telderex.followers.http.HttpManager
import com.telderex.followers.inst.UserData
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.utils.GlideUtils
import com.telderex.followers.utils.ToastUtil
import com.telderex.followers.view.activity.LoginActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_followers.*
import kotlinx.android.synthetic.main.fragment_followers.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowersFragment:BaseFragment(){
    /**
     * The list the adapter shows and the click handler indexes by position; pickFollowersMeal only
     * appends to it and never clears it.
     */
    var meals = ArrayList<Meals.Meal>()

    private var adapter: FollowersAdapter? = null

    override fun initView() {
        // Starts with no rows; they arrive through setNewData once the request in initData
        // answers.
        adapter = FollowersAdapter(R.layout.item_meal, null)
        adapter?.setHeaderView(createHeader())
        rv_followers.layoutManager = LinearLayoutManager(activity)
        rv_followers.adapter = adapter
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // A logged-out user gets the bind-account dialog instead of the purchase prompt.
                if (AppApplication.isLogin()){
                    // The prompt names the package quantity; both buttons dismiss the shared
                    // DialogUtil.ask and reset it to null, and only the yes button goes on to
                    // place the order.
                    DialogUtil.showAsk(activity!!, getString(R.string.sure_buy,
                        meals[position].quantity.toString(),"followers"),
                        getString(R.string.yes), getString(R.string.no), View.OnClickListener { DialogUtil.ask?.let {
                            it.dismiss()
                            DialogUtil.ask = null
                            transaction(meals[position])
                        } }, View.OnClickListener {
                        DialogUtil.ask?.let {
                            it.dismiss()
                            DialogUtil.ask = null
                        }
                    })
                } else {
                    DialogUtil.showBindAccount(activity!!)
                }
            }
        }

        // The profile card opens login; onResume makes it clickable only while logged out.
        rl_user_info.setOnClickListener {
            Intent(activity, LoginActivity::class.java).run { startActivity(this) }
        }
    }

    /**
     * Does nothing when no dev-info is stored. The order sends the device uuid, the meal id, the
     * stored username, the follower count from UserData and a profile link built from the
     * username; the request runs on the io scheduler and its answer is handled on the main thread.
     */
    fun transaction(meal: Meals.Meal){
        Hawk.get<DevInfo>("dev-info")?.let{ devInfo->
            val user = Hawk.get<User>("user")
            HttpManager.service.placeOrder(devInfo.uuid, "followers", meal.id.toString(), user.username,
                                    UserData.fansnum, "https://www.instagram.com/"+user.username, "com.instanalyzer.likes.followers")
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object: HttpCallBack<PlaceOrder>(){
                                        override fun onSuccess(data: PlaceOrder?) {
                                            LogUtils.i("Response-Success: $data")
                                            // Only status 0 counts as success; any other status
                                            // shows the server's msg, and a null body shows the
                                            // fixed timeout text.
                                            if (data != null && data.status == 0) {
                                                // A screen left meanwhile shows nothing, but the
                                                // coins are still deducted.
                                                activity?.let { DialogUtil.showPurchaseSuccess(it) }
                                                // Coins are deducted locally only after the server
                                                // accepts the order. For example, 500 coins minus a
                                                // 120-coin package leaves 380. The stored user is
                                                // read again, so an order answered meanwhile keeps
                                                // its deduction, then rewritten and the new balance
                                                // posted so every registered view updates.
                                                val user = Hawk.get("user", user)
                                                user.coins -= meal.coins
                                                Hawk.put("user", user)
                                                EventBus.getDefault().post(CoinsEvent(user.coins))
                                            } else
                                                activity?.let { ToastUtil.showTipsToast(it, data?.msg ?: "Response timeout") }
                                        }

                                        // Failures reported through HttpCallBack show the same
                                        // fixed text as a null body, and the balance is left
                                        // unchanged.
                                        override fun onFail(message: String?) {
                                            LogUtils.e("Response-Fail: $message")
                                            activity?.let { ToastUtil.showTipsToast(it, "Response timeout") }
                                        }
                                    })
        }
    }

    /**
     * Inflated with no parent, so any layout params on the header's root in its layout file are
     * not applied at inflate time.
     */
    private fun createHeader(): View {
        return LayoutInflater.from(activity).inflate(R.layout.header_tips, null)
    }

    override fun initData() {
        Log.e("meal-followers", "getFollowers")
        // Failures are only logged, so the list stays empty.
        HttpManager.service.meals("com.instanalyzer.likes.followers")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: HttpCallBack<List<Meals>>(){
            override fun onSuccess(data: List<Meals>?) {
                // A null body leaves the list untouched.
                data?.let {
                    LogUtils.i("Response-Success: $it")
                    pickFollowersMeal(it)
                }
            }

            override fun onFail(message: String?) {
                LogUtils.e("Response-Fail: $message")
            }
        }
        )
    }

    /**
     * Every group signed "followers" is appended, so two such groups give one combined list;
     * setNewData receives the same meals list after each append.
     */
    private fun pickFollowersMeal(data: List<Meals>) {
        data.forEach {
            if (it.sign == "followers") {
                meals.addAll(it.meals)
                this.adapter?.setNewData(meals)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The username comes from the stored user on each resume, while the avatar and counts come
        // from UserData.
        if (AppApplication.isLogin()) {
            val user = Hawk.get<User>("user")
            GlideUtils.glideCircle(requireView().iv_avatar, UserData.image)
            tv_username.text = user.username
            tv_followers_num.text = UserData.fansnum
            tv_following_num.text = UserData.focusnum
            tv_posts_num.text = UserData.postnuml
            rl_user_info.isClickable = false
        } else {
            // Logged out, the card shows a placeholder avatar, a login prompt and zero counts.
            requireView().iv_avatar.setImageResource(R.mipmap.avatar_sign_out)
            tv_username.text = getString(R.string.login_your_instagram)
            tv_followers_num.text = "0"
            tv_following_num.text = "0"
            tv_posts_num.text = "0"
            rl_user_info.isClickable = true
        }
    }

    /**
     * Runs on the main thread because it writes to a view; transaction's post reaches this and
     * every other registered subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCoins(event: CoinsEvent) {
        tv_coins.text = event.coins.toString()
    }

    /**
     * Registered only while started, so a balance posted while stopped is not shown here until a
     * later post.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_followers
}
