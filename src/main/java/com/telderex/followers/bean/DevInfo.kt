/*
 * Holds a single uuid string, compared by value as a data class.
 */
package com.telderex.followers.bean

data class DevInfo(val uuid: String)
