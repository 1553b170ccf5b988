package com.telderex.followers.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * A page: once its layout's view exists, initView and initData run.
 */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists, so synthetic view references in initView resolve.
        initView()
        initData()
    }

    /** Called when MainActivity shows this tab: sets the status bar's icons to suit the page. */
    open fun changeStatusTextColor() {
    }
}
