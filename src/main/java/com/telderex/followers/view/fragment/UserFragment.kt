/*
 * Shows the account screen: a coins counter placed below the status bar, the signed-in user's
 * profile numbers or a sign-in prompt, and rows that open orders, contact, rating, invitation,
 * sign-in and sign-out. Every click goes through onClick, which dispatches on the view id. The
 * coin label is updated by CoinsEvent posts over EventBus, including ones this fragment posts
 * after sign-out or a rating reward, but only while the fragment is between onStart and onStop.
 * Profile fields are refilled from UserData in onResume whenever AppApplication reports a login,
 * so returning from the login screen refreshes them.
 */
package com.telderex.followers.view.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.R
import com.telderex.followers.bean.DevInfo
import com.telderex.followers.bean.User
import com.telderex.followers.evenbus.CoinsEvent
import com.telderex.followers.http.HttpCallBack
import com.telderex.followers.http.HttpManager
import com.telderex.followers.inst.InstNetUtils
import com.telderex.followers.inst.UserData
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.utils.GlideUtils
import com.telderex.followers.utils.InviteUtil
import com.telderex.followers.view.activity.ContactUsActivity
import com.telderex.followers.view.activity.LoginActivity
import com.telderex.followers.view.activity.OrderActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_user.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    override fun initView() {
        // Follower stats stay hidden until onResume confirms a login.
        ll_follower_data.visibility = View.GONE
        // Pushes the coins row down by the status bar height so it sits below the bar rather than
        // under it; the cast requires the row's parent to give it margin layout params.
        val layoutParams = ll_coins.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight()
        ll_coins.layoutParams = layoutParams
        rl_order.setOnClickListener(this)
        rl_contact_us.setOnClickListener(this)
        rl_rate.setOnClickListener(this)
        rl_invite.setOnClickListener(this)
        bt_sign_out.setOnClickListener(this)
        rl_user_info.setOnClickListener(this)
    }

    override fun changeStatusTextColor() {
        BarUtils.setStatusBarLightMode(activity!!, false)
    }

    /**
     * A null view or an unlisted id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_order -> toOrder()
            R.id.rl_contact_us -> toContactUs()
            R.id.rl_rate -> toRate()
            R.id.rl_invite -> toInviteOther()
            R.id.bt_sign_out -> signOut()
            R.id.rl_user_info -> login()
        }
    }

    /**
     * Delivered on the main thread even when posted from a background thread, which is required
     * because it writes to tv_coins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun changeCoins(event: CoinsEvent) {
        tv_coins.text = event.coins.toString()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop, so coin events posted while the fragment is stopped
        // are not received here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun login() {
        startActivity(Intent(activity!!, LoginActivity::class.java))
    }

    /**
     * When logged out, only the login screen opens; when logged in, the label is first zeroed
     * through the event, the login flag cleared and the stored user removed.
     */
    private fun signOut() {
        if (AppApplication.isLogin()) {
            EventBus.getDefault().post(CoinsEvent(0))
            AppApplication.setLogin(false)
            clearUserData()
        }
        startActivity(Intent(activity!!, LoginActivity::class.java))
    }

    private fun clearUserData() {
        InstNetUtils.userCleanData()
        Hawk.delete("user")
    }

    private fun toInviteOther() {
        InviteUtil.toInviteOther(activity!!)
    }

    private fun toRate(){
        try {
            // The market scheme is restricted to a single store package; if that app is absent,
            // startActivity throws, and the exception is caught and printed.
            val uri = Uri.parse("market://details?id=com.instanalyzer.likes.followers")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }catch (e: Exception){
            e.printStackTrace()
        }
        // The reward request is still attempted when opening the store failed, as long as the
        // isRateApp flag is not yet set.
        if (!Hawk.get<Boolean>("isRateApp", false)) {
            rateReward()
        }
    }

    // One-time coin reward for rating the app
    private fun rateReward() {
        // Returns without any request if either the device info or the stored user is missing.
        val deviceInfo: DevInfo = Hawk.get<DevInfo>("dev-info") ?: return
        val user : User = Hawk.get<User>("user") ?: return
        HttpManager.service.reward(deviceInfo.uuid, "high_opinion", "com.instanalyzer.likes.followers", user.username)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpCallBack<String>() {
                override fun onSuccess(data: String?) {
                    LogUtils.i("Response-Success: " + data)
                    // The flag is set only on success, so a failed request is retried on the next
                    // rate tap. Example: a stored user with 120 coins becomes 170, which is saved
                    // and posted to the label.
                    Hawk.put("isRateApp", true)
                    user.coins += 50
                    Hawk.put("user", user)
                    EventBus.getDefault().post(CoinsEvent(user.coins))
                }

                override fun onFail(message: String?) {
                    LogUtils.e("Response-Fail: " + message)
                }

            })
    }

    private fun toContactUs() {
        startActivity(Intent(activity!!, ContactUsActivity::class.java))
    }

    private fun toOrder() {
        // Logged-out users get the bind-account dialog instead of the orders screen.
        if (AppApplication.isLogin()) {
            startActivity(Intent(activity!!, OrderActivity::class.java))
        }else{
            DialogUtil.showBindAccount(activity!!)
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppApplication.isLogin()) {
            val image = UserData.getImage()
            GlideUtils.glideCircle(iv_avatar, image)
            ll_follower_data.visibility = View.VISIBLE
            tv_username.text = UserData.getUsername()
            tv_followers_num.text = UserData.getFansnum()
            tv_following_num.text = UserData.getFocusnum()
            tv_posts_num.text = UserData.getPostnuml()
            // The profile row is clickable only while logged out, so tapping it opens login just
            // in that case.
            rl_user_info.isClickable = false
        } else {
            iv_avatar.setImageResource(R.mipmap.avatar_sign_out)
            ll_follower_data.visibility = View.GONE
            tv_username.text = getString(R.string.login_your_instagram)
            rl_user_info.isClickable = true
        }
    }

    override fun initData() {
    }

}
