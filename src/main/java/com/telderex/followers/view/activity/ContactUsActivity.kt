/*
 * Shows the contact-us layout with a titled bar whose back button closes the screen; it loads no
 * data.
 */
package com.telderex.followers.view.activity

import com.telderex.followers.R

import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_contact_us

    override fun initView() {
        backOnClick(img_brek, toolbar_title, getString(R.string.contact_us))
    }

    override fun initData() {
    }
}
