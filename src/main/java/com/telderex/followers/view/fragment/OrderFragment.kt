/*
 * Fetches the stored user's orders for a fixed app package name and lists them. initData appends
 * the response to orders and hands that list to the adapter, which exists only after initView, so
 * a response arriving earlier is kept but not displayed. Without a stored user nothing is
 * requested and the list stays empty.
 */
package com.telderex.followers.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.telderex.followers.R
import com.telderex.followers.adapter.OrderAdapter
import com.telderex.followers.bean.Order
import com.telderex.followers.bean.User
import com.telderex.followers.http.HttpCallBack
import com.telderex.followers.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_likes_views.*

class OrderFragment : BaseFragment() {

    // Null until initView runs.
    private var adapter: OrderAdapter? = null

    // Only appended to, so a second successful load would show every order twice.
    private var orders: ArrayList<Order> = ArrayList()

    override fun initData() {
        val user = Hawk.get<User>("user")
        if (user != null)
            HttpManager.service.orders(user.username, "com.instanalyzer.likes.followers")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpCallBack<List<Order>?>() {
                    override fun onSuccess(data: List<Order>?) {
                        data?.let {
                            LogUtils.i("Response-Success: $it")
                            orders.addAll(it)
                            adapter?.setNewData(orders)
                        }

                    }

                    override fun onFail(message: String?) {
                        LogUtils.e("Response-Fail: $message")
                    }
                })
    }

    override fun initView() {
        // Created empty; initData's response supplies the rows.
        adapter = OrderAdapter(R.layout.item_order_coins, null)
        // rv_likes_views comes from the fragment_likes_views layout, which LikesFragment2 also
        // uses.
        rv_likes_views.layoutManager = LinearLayoutManager(activity)
        rv_likes_views.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_likes_views
    }
}
