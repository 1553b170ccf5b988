/*
 * Shows a store of coin packages and a header that offers a paid lottery draw above a flipper of
 * generated winner lines. initView builds the header, which also starts the draw request, and the
 * list; initData loads the packages. A click on a package or on the draw button starts a purchase
 * through GooglePlayUtils.googlePlay, but only when device info is stored and the user is logged
 * in. The returned order JSON is then confirmed with the server. On success the cached user's
 * coins are raised, saved in Hawk under "user" and posted as a CoinsEvent, which changeCoins shows
 * in tv_coins while the fragment is started.
 */
package com.telderex.followers.view.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.R
import com.telderex.followers.adapter.ExchangeAdapter
import com.telderex.followers.bean.DevInfo
import com.telderex.followers.bean.Exchange
import com.telderex.followers.bean.LotteryDraw
import com.telderex.followers.bean.User
import com.telderex.followers.evenbus.CoinsEvent
import com.telderex.followers.googlePay.GoogleInface
import com.telderex.followers.googlePay.GooglePlayUtils
import com.telderex.followers.http.HttpCallBack
import com.telderex.followers.http.HttpManager
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.utils.ProgressUtil
import com.telderex.followers.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_coins.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExchangeFragment : BaseFragment() {

    override fun initView() {
        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar.
        val p = rl_title_bar.layoutParams as ViewGroup.MarginLayoutParams
        p.topMargin = BarUtils.getStatusBarHeight()
        rl_title_bar.layoutParams = p
        // The list starts with no data; initData fills it later through setNewData.
        adapter = ExchangeAdapter(R.layout.item_coins, null)
        adapter?.setHeaderView(createHeader())
        rv_coins.layoutManager = LinearLayoutManager(activity)
        rv_coins.adapter = adapter
        // The click position indexes exchanges, which initData fills in the same order as the
        // adapter data. Without stored device info the click does nothing, and a logged-out user
        // is asked to bind an account instead.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val devInfo = Hawk.get<DevInfo>("dev-info")
            if (devInfo != null) {
                if (AppApplication.isLogin()) {
                    val user: User = Hawk.get("user")
                    buyCoins(devInfo, user, exchanges[position])
                } else DialogUtil.showBindAccount(activity!!)
            }
        }
    }

    /**
     * Opens a progress dialog that stays up until payConfirm finishes or the purchase fails, so
     * every exit path here dismisses it.
     */
    private fun buyCoins(devInfo: DevInfo, user: User, exchange: Exchange) {
        ProgressUtil.showProgressDialog(activity!!, "Loading...")
        GooglePlayUtils.googlePlay(activity, exchange.pay_code, object : GoogleInface {


            override fun succe(orjson: String) {
                // The coin count is taken from the clicked package, not from the server reply, and
                // is added only after payConfirm succeeds.
                payConfirm(devInfo, user, orjson, exchange.coins)
                Log.e("gcers", orjson)
            }

            override fun error(code: Int, message: String) {
                ProgressUtil.dismissProgressDialog()
                LogUtils.e("google pay error : $message ------${exchange.pay_code}")
                ToastUtil.showTipsToast(activity!!, "Response timeout!")
                Log.e("gcers", message + exchange.pay_code)

            }

        })
    }

    /**
     * Follows the same purchase flow as buyCoins, but success goes to lotteryDrawConfirm, where
     * the server decides how many coins are won.
     */
    internal fun payForLotteryDraw(devInfo: DevInfo, user: User, lotteryDraw: LotteryDraw) {
        ProgressUtil.showProgressDialog(activity!!, "Loading...")
        GooglePlayUtils.googlePlay(activity, lotteryDraw.pay_code, object : GoogleInface {
            override fun error(code: Int, message: String) {
                ProgressUtil.dismissProgressDialog()
                ToastUtil.showTipsToast(activity!!, "Request timed out!")
            }

            override fun succe(orjson: String) {

                lotteryDrawConfirm(devInfo, user, orjson)
            }

        })
    }

    /**
     * The request runs on the io scheduler and its callbacks run on the main thread, so the
     * dialogs and views can be touched there.
     */
    private fun lotteryDrawConfirm(devInfo: DevInfo, user: User, orjson: String) {
        HttpManager.service.lottery(devInfo.uuid, orjson, user.username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<Int?>() {
                    override fun onSuccess(data: Int?) {
                        ProgressUtil.dismissProgressDialog()
                        // A null result only closes the progress dialog; no coins are added and no
                        // dialog is shown.
                        data?.run {
                            LogUtils.i("Response-Success: $data")
                            DialogUtil.showCongratulations(activity!!, data.toString(),
                                    View.OnClickListener {
                                        DialogUtil.congratulations?.run {
                                            dismiss()
                                            DialogUtil.congratulations = null
                                        }
                                        val info: DevInfo = Hawk.get("dev-info")
                                        val currentUser: User = Hawk.get("user")

                                        payForLotteryDraw(info, currentUser, lotteryDraw!!)
                                    })
                            // this is the Int won. For example, 100 coins plus a win of 30 gives
                            // 130, which is saved and then posted.
                            user.coins = user.coins + this
                            Hawk.put("user", user)
                            EventBus.getDefault().post(CoinsEvent(user.coins))
                        }
                    }

                    override fun onFail(message: String?) {
                        ProgressUtil.dismissProgressDialog()
                        LogUtils.e("Response-Fail: $message")
                    }

                })
    }

    private fun payConfirm(devInfo: DevInfo, user: User, json: String, coins: Int) {
        HttpManager.service.payConfirm(devInfo.uuid, json, user.username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<String?>() {
                    override fun onSuccess(data: String?) {
                        LogUtils.i("Response-Success: $data")
                        ProgressUtil.dismissProgressDialog()
                        ToastUtil.showTipsToast(activity!!, "Purchase successful!")
                        // The stored user is updated before the event is posted, so anything
                        // reading Hawk afterwards sees the same total that tv_coins shows.
                        user.coins = user.coins + coins
                        Hawk.put("user", user)
                        EventBus.getDefault().post(CoinsEvent(user.coins))


                    }

                    override fun onFail(message: String?) {
                        LogUtils.e("Response-Fail: $message")
                        ProgressUtil.dismissProgressDialog()
                        ToastUtil.showTipsToast(activity!!, "Response timeout!")
                    }

                })
    }

    private var adapter: ExchangeAdapter? = null

    /**
     * header is assigned before lottery() runs, because updateLotteryDraw works through header
     * when the response arrives.
     */
    private fun createHeader(): View {
        header = LayoutInflater.from(activity).inflate(R.layout.header_coins, null)
        lottery()
        val vfLuckPeople = header!!.findViewById<ViewFlipper>(R.id.vf_luck_people)
        initVF(vfLuckPeople)
        return header!!
    }

    // Fills the flipper with randomly generated winner lines
    private fun initVF(vfLuckPeople: ViewFlipper) {

        // Adds four lines, each with a random name from luckPeople, a number from 1098 to 99999
        // and a digit from 1 to 9, all formatted by luck_people_1.
        for (i in 0..3) {
            val itemView =
                    LayoutInflater.from(activity).inflate(R.layout.item_luck_people, null)
            itemView.findViewById<TextView>(R.id.tv_luck_des).text =
                    getString(R.string.luck_people_1,
                            luckPeople[luckPeople.indices.random()],
                            (1098..99999).random().toString(),
                            (1..9).random().toString())

            vfLuckPeople.addView(itemView)
        }

    }

    private var header: View? = null
    private var exchanges: ArrayList<Exchange> = arrayListOf()
    /**
     * Labels are given by list position. The first package gets the first entry, and with more
     * than six packages the extra ones get no label.
     */
    private val discount = arrayOf("", "15%OFF", "25%OFF", "35%OFF", "45%OFF", "60%OFF")
    override fun initData() {
        HttpManager.service.exchange("com.instanalyzer.likes.followers")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<List<Exchange>?>() {
                    override fun onSuccess(data: List<Exchange>?) {
                        data?.run {
                            LogUtils.i("Response-Success: $data")
                            // Here return leaves onSuccess, since run is inline, so an empty list
                            // leaves both exchanges and the adapter unchanged.
                            if (data.isEmpty()) return
                            for (index in 0 until minOf(discount.size, data.size)) {
                                data[index].discount = discount[index]

                            }
                            // exchanges and the adapter receive the same list, so click positions
                            // line up with the packages shown.
                            exchanges.addAll(data)
                            adapter?.setNewData(data)

                        }
                    }

                    override fun onFail(message: String?) {
                        LogUtils.e("Response-Fail: $message")
                    }

                })
    }

    private val luckPeople =
            arrayOf("Alan", "Jackson", "Klaus", "Burs", "Jack", "Jessica")

    /**
     * The response arrives after the header is built; updateLotteryDraw either fills in or hides
     * the draw section.
     */
    private fun lottery() {
        HttpManager.service.lotteryDraw("com.instanalyzer.likes.followers")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<LotteryDraw?>() {
                    override fun onSuccess(data: LotteryDraw?) {
                        LogUtils.i("Response-Success: $data")
                        updateLotteryDraw(data)
                    }

                    override fun onFail(message: String?) {
                        LogUtils.e("Response-Fail: $message")
                        Log.e("lottery", message)
                    }

                })
    }

    private var lotteryDraw: LotteryDraw? = null
    private fun updateLotteryDraw(data: LotteryDraw?) {
        header?.run {
            // With no draw available, the whole try-luck section is hidden and no click listener
            // is set.
            if (data == null) {
                findViewById<RelativeLayout>(R.id.rl_try_luck)?.run {
                    visibility = View.GONE
                }
            } else {
                lotteryDraw = data
                findViewById<TextView>(R.id.tv_try_des)?.run {
                    // The description and the button text both use the draw's prices through
                    // string formats.
                    text = getString(R.string.try_luck_des, lotteryDraw?.prices)
                }
                header?.findViewById<Button>(R.id.bt_try_luck)?.run {
                    text = getString(R.string.try_luck, lotteryDraw?.prices)
                }
                // The listener captures this response's data, while the replay button in
                // lotteryDrawConfirm reads the lotteryDraw field instead.
                header!!.findViewById<Button>(R.id.bt_try_luck).setOnClickListener {
                    val devInfo = Hawk.get<DevInfo>("dev-info")
                    if (devInfo != null) {
                        if (AppApplication.isLogin()) {
                            val user: User = Hawk.get("user")
                            payForLotteryDraw(devInfo, user, data)
                        } else DialogUtil.showBindAccount(activity!!)
                    }


                }
            }
        }


    }

    /**
     * Runs on the main thread because it writes to a TextView. Events are received only between
     * onStart and onStop, so coins posted while the fragment is stopped do not reach tv_coins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCoins(event: CoinsEvent) {
        tv_coins.text = "${event.coins}"
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the EventBus registration paired
     * with the fragment's visible lifetime.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun changeStatusTextColor() {
        BarUtils.setStatusBarLightMode(activity!!, true)
    }


    override fun getLayoutId(): Int = R.layout.fragment_coins
}
