/*
 * Declares a one-method callback that receives an isList flag for sorting.
 */
package com.telderex.followers.utils

interface SortingOnclike {
    /**
     * 点击回调排序
     */
    fun SortOnclike(isList: Boolean)
}
