/*
 * Loads purchase packages from the server, keeps those marked "likes" and lists them; tapping one
 * asks for confirmation and then orders likes for the post held in LikesFragment.currPost.
 * initData fills meals through pickLikesMeal, and initView creates the adapter that pickLikesMeal
 * pushes to, so a response arriving before initView is stored but not displayed. Click handling
 * and transaction read meals by adapter position, so meals and the adapter's data must stay the
 * same list. An order needs device info and a user stored in Hawk, and a successful order lowers
 * and broadcasts the coin balance.
 */
package com.telderex.followers.view.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.R
import com.telderex.followers.adapter.LikesAdapter
import com.telderex.followers.bean.DevInfo
import com.telderex.followers.bean.Meals
import com.telderex.followers.bean.PlaceOrder
import com.telderex.followers.bean.User
import com.telderex.followers.evenbus.CoinsEvent
import com.telderex.followers.http.HttpCallBack
import com.telderex.followers.http.HttpManager
import com.telderex.followers.utils.DialogUtil
import com.telderex.followers.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_likes_views.*

import org.greenrobot.eventbus.EventBus

/**
 * 点赞
 */
class LikesFragment2 : BaseFragment() {

    /**
     * Null until initView runs; every call made through ?. before then does nothing.
     */
    private var adapter: LikesAdapter? = null

    /**
     * Only appended to, never cleared, so a second successful load would list each package twice.
     */
    var meals: ArrayList<Meals.Meal> = ArrayList()

    /**
     * Appends the packages of every group whose sign is "likes", in server order; two such groups
     * are both appended, other groups are skipped, and an empty list leaves meals unchanged.
     */
    private fun pickLikesMeal(data: List<Meals>) {
        for (m in data) {
            if (m.sign == "likes") {
                meals.addAll(m.meals)
                adapter?.setNewData(meals)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_likes_views
    }

    override fun initView() {
        // Starts with no data; the items come later from pickLikesMeal.
        adapter = LikesAdapter(R.layout.item_meal, null)
        rv_likes_views.layoutManager = LinearLayoutManager(activity)
        rv_likes_views.adapter = adapter
        adapter?.let {
            // position indexes meals directly, which holds because the adapter was given that same
            // list.
            it.setOnItemClickListener { adapter, view, position ->
                if (AppApplication.isLogin() && LikesFragment.currPost != null) {
                    // The question is built from the package's quantity and the word "likes".
                    DialogUtil.showAsk(
                        activity!!,
                        getString(R.string.sure_buy, meals[position].quantity.toString(),"likes"), getString(R.string.yes), getString(
                            R.string.no),
                        View.OnClickListener {
                            // Dismissing and clearing DialogUtil.ask before ordering means a
                            // second tap finds ask null and places no second order.
                            DialogUtil.ask?.let{ask->
                                ask.dismiss()
                                DialogUtil.ask = null
                                transaction(meals[position])
                            }
                        },
                        View.OnClickListener {
                            // Cancelling only closes the dialog and clears the shared reference.
                            DialogUtil.ask?.let{ask->
                                ask.dismiss()
                                DialogUtil.ask = null
                            }
                        }
                    )
                } else DialogUtil.showBindAccount(activity!!)
            }
        }
    }

    fun transaction(meal: Meals.Meal) {
        // Without stored device info no request is sent and the user sees no message.
        val dev = Hawk.get<DevInfo>("dev-info")

        if (dev != null) {
            // Read without a null check, so a stored user is expected once the login check has
            // passed.
            val user = Hawk.get<User>("user")
            // Sends the device uuid, the type "likes", the package id, the username, the post's
            // current like count, the post link and a fixed app package name.
            HttpManager.service.placeOrder(
                    dev.uuid,
                    "likes",
                    meal.id.toString(),
                    user.username,
                    LikesFragment.currPost?.likes.toString(),
                    LikesFragment.currPost?.link!!,"com.instanalyzer.likes.followers"
            )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpCallBack<PlaceOrder?>() {
                        override fun onSuccess(data: PlaceOrder?) {
                            LogUtils.i("Response-Success: $data")
                            // Only status 0 counts as success; a null body or any other status
                            // shows the server's msg, or "Response timeout" when there is none.
                            if (data!=null&&data.status==0) {
                                // A screen left meanwhile shows nothing, but the coins are still
                                // deducted.
                                activity?.let { DialogUtil.showPurchaseSuccess(it) }
                                // The balance is reduced only after the server accepts the order,
                                // from the stored user read again so an order answered meanwhile
                                // keeps its deduction. It is then saved and posted in a CoinsEvent
                                // so other screens can update.
                                val user = Hawk.get("user", user)
                                // For example, a balance of 500 coins and a 120-coin package leave
                                // 380.
                                user.coins -= meal.coins
                                Hawk.put("user", user)
                                EventBus.getDefault().post(CoinsEvent(user.coins))
                            }
                            else activity?.let { ToastUtil.showTipsToast(it, data?.msg ?: "Response timeout") }

                        }

                        // Network and parsing failures show the same "Response timeout" text as an
                        // empty reply.
                        override fun onFail(message: String?) {
                            LogUtils.e("Response-Fail: $message")
                            activity?.let { ToastUtil.showTipsToast(it, "Response timeout") }
                        }
                    })
        }
    }

    override fun initData() {
        // Requests every package group for the fixed app package name; pickLikesMeal keeps only
        // the likes groups.
        HttpManager.service.meals("com.instanalyzer.likes.followers")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<List<Meals>?>() {
                    // A null body is ignored and the list stays as it was.
                    override fun onSuccess(data: List<Meals>?) {
                        data?.let {
                            LogUtils.i("Response-Success: $it")
                            pickLikesMeal(it)
                        }

                    }

                    override fun onFail(message: String?) {
                        LogUtils.e("Response-Fail: $message")
                    }
                })
    }


}
