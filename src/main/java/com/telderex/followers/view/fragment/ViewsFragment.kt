/*
 * Loads view packages from the server, shows them in a list and lets the user buy one for the
 * selected post. initData fetches every package group, and pickViewsMeal keeps only the "views"
 * groups in meals and hands that list to the adapter. setDataNull hides or restores the list.
 * Tapping a row opens a confirmation, then transaction places the order and updates the stored
 * coin balance. The click handler reads meals by position, so meals must stay in step with what
 * the adapter shows.
 */
package com.telderex.followers.view.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.telderex.followers.AppApplication
import com.telderex.followers.R
import com.telderex.followers.adapter.ViewsAdapter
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
import org.greenrobot.eventbus.EventBus

class ViewsFragment : BaseFragment() {

    private var adapter: ViewsAdapter? = null
    /**
     * Only ever grows and is never cleared, so each further initData call appends the same
     * packages again.
     */
    var meals = ArrayList<Meals.Meal>()
    /**
     * While true, newly arrived packages are stored in meals but not shown; setDataNull(false)
     * shows them later.
     */
    private var isDataNull = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_likes_views
    }

    override fun initView() {
        adapter = ViewsAdapter(R.layout.item_meal, null)
        adapter?.setEmptyView(createEmptyView())
        requireView().findViewById<RecyclerView>(R.id.rv_likes_views).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_likes_views).adapter = adapter

        // A purchase needs a login and a post selected in LikesFragment.currPost; otherwise the
        // bind-account dialog opens instead.
        adapter?.setOnItemClickListener { _, _, position ->
            if (AppApplication.isLogin() && LikesFragment.currPost != null) {
                DialogUtil.showAsk(activity!!, getString(R.string.sure_buy, meals[position].quantity.toString(), "views"), getString(R.string.yes), getString(R.string.no),
                    View.OnClickListener {
                        // Each button dismisses and clears the shared DialogUtil.ask; run skips
                        // the body once ask is null, so the order is placed at most once per
                        // dialog.
                        DialogUtil.ask?.run {
                            this.dismiss()
                            DialogUtil.ask = null
                            transaction(meals[position])
                        }
                    },
                    View.OnClickListener {
                        DialogUtil.ask?.run {
                            this.dismiss()
                            DialogUtil.ask = null
                        }
                    })
            } else {
                DialogUtil.showBindAccount(activity!!)
            }
        }
    }

    //购买
    internal fun transaction(meal: Meals.Meal) {
        // Without stored device info, no request is sent and nothing is shown to the user.
        val devInfo: DevInfo? = Hawk.get("dev-info")
        devInfo?.run {
            val user: User = Hawk.get("user")
            // The order carries the device uuid, the "views" type, the package id, the username,
            // the post's current view count as text and the post link.
            HttpManager.service.placeOrder(this.uuid, "views", meal.id.toString(),
                user.username, LikesFragment.currPost?.videoviews.toString(), LikesFragment.currPost?.link!!, "com.instanalyzer.likes.followers")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<PlaceOrder>() {

                    override fun onSuccess(data: PlaceOrder?) {
                        LogUtils.i("Response-Success: $data")
                        // Only status 0 counts as success, and only then are the coins deducted
                        // locally, saved and broadcast, also when the screen was left meanwhile.
                        // The stored user is read again, so an order answered meanwhile keeps its
                        // deduction.
                        if (data?.status == 0) {
                            activity?.let { DialogUtil.showPurchaseSuccess(it) }
                            val user = Hawk.get("user", user)
                            user.coins -= meal.coins
                            Hawk.put("user", user)
                            EventBus.getDefault().post(CoinsEvent(user.coins))
                        } else {
                            // A null message falls back to the same timeout text that onFail
                            // shows.
                            activity?.let { ToastUtil.showTipsToast(it, data?.msg ?: "Response timeout") }
                        }
                    }

                    override fun onFail(message: String?) {
                        LogUtils.e("Response-Fail: $message")
                        activity?.let { ToastUtil.showTipsToast(it, "Response timeout") }
                    }
                })
        }
    }

    private fun createEmptyView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
    }

    override fun initData() {
        // Fetches every package group; pickViewsMeal filters out all but the "views" groups.
        HttpManager.service.meals("com.instanalyzer.likes.followers")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpCallBack<List<Meals>>() {

                override fun onSuccess(data: List<Meals>?) {
                    data?.run {
                        LogUtils.e("Response-Success: $data")
                        pickViewsMeal(data)
                    }
                }

                override fun onFail(message: String?) {
                    LogUtils.e("Response-Fail: $message")
                }
            })
    }

    private fun pickViewsMeal(data: List<Meals>) {
        // Every "views" group is appended in turn, so two such groups with 3 and 2 packages give 5
        // rows.
        data.forEach {
            if (it.sign == "views") {
                meals.addAll(it.meals)
                if (!isDataNull)
                    adapter?.setNewData(meals)
            }
        }
    }

    /**
     * Passing null leaves the adapter's list empty, which it shows as the empty view; meals itself
     * is kept for restoring.
     */
    fun setDataNull(isNull: Boolean) {
        if (isNull) {
            isDataNull = true
            adapter?.setNewData(null)
        } else {
            isDataNull = false
            adapter?.setNewData(meals)
        }
    }
}
