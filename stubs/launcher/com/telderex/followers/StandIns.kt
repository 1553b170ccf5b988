/*
 * Starts the stand-ins of the servers that can't be had, once, and points the app's address
 * settings at them.
 */
package com.telderex.followers

object StandIns {
    val app: AppServer by lazy { AppServer().also { System.setProperty("app.server", it.address + "/") } }
    val inst: InstServer by lazy { InstServer().also { System.setProperty("inst.server", it.address) } }

    fun start() {
        app
        inst
    }
}
