/*
 * Sets up the process-wide singleton reference, an in-memory login flag, and the Sugar ORM and
 * Hawk storage libraries when the process starts.
 */
package com.telderex.followers

import androidx.multidex.MultiDexApplication

import com.orhanobut.hawk.Hawk
import com.orm.SugarContext

class AppApplication : MultiDexApplication() {
    companion object {
        var application: AppApplication? = null
        private var isLogin = false
        fun isLogin() = isLogin
        fun setLogin(login: Boolean) {
            isLogin = login
        }
    }

    override fun onCreate() {
        super.onCreate()
        // onCreate runs before any activity, so the database and key-value store are ready before
        // screens use them; the login flag starts false after every process restart.
        application = this
        SugarContext.init(this)
        Hawk.init(this).build()
    }

}
