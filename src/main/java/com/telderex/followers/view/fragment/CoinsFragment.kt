/*
 * Shows the stored user's coin records in a list. initView builds the adapter and attaches it to
 * the RecyclerView. initData requests the records on an io thread and handles the reply on the
 * main thread. If the adapter is still null when the reply arrives, the records stay in coins but
 * are not shown.
 */
package com.telderex.followers.view.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.telderex.followers.R
import com.telderex.followers.adapter.CoinsAdapter
import com.telderex.followers.bean.Coins
import com.telderex.followers.bean.User
import com.telderex.followers.http.HttpCallBack
import com.telderex.followers.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * **描述:** 金币记录 Fragment。
 *
 */
class CoinsFragment : BaseFragment() {
    private var adapter: CoinsAdapter? = null
    private var coins = arrayListOf<Coins>()

    override fun initData() {
        // No request is made when nothing is stored under the "user" key.
        val user = Hawk.get<User>("user")
        user?.let {
            HttpManager.service
                    .coins(it.username, "com.instanalyzer.likes.followers")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpCallBack<List<Coins>?>() {
                        override fun onSuccess(data: List<Coins>?) {
                            data?.let { ds ->
                                LogUtils.i("Response-Success: $ds")
                                // Records are appended, so calling initData again adds to the
                                // earlier list instead of replacing it.
                                coins.addAll(ds)
                                adapter?.let { adapter ->
                                    adapter.setNewData(coins)
                                }
                            }
                        }
                        override fun onFail(message: String?) {
                            // Failures are only logged, and the list keeps what it already held.
                            LogUtils.e("Response-Fail: $message")
                        }
                    })
        }

    }

    override fun initView() {
        //初始化列表
        adapter = CoinsAdapter(R.layout.item_order_coins, null)
        requireView().findViewById<RecyclerView>(R.id.rv_likes_views).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_likes_views).adapter = adapter
    }

    override fun getLayoutId() = R.layout.fragment_likes_views

}
