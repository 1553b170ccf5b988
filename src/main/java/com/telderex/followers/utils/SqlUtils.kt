package com.telderex.followers.utils

import com.orm.SugarRecord
import com.telderex.followers.data.Datas
import com.telderex.followers.data.PostData

/**
 * Reads what InstNetUtils stored of the logged-in user: a lost follower stays in the store marked
 * lost, so the follower list leaves it out.
 */
object SqlUtils {
    /**
     * Returns gained and unchanged followers; rows marked lost are skipped.
     */
    fun getFollowersData(): MutableList<Datas>? =
        SugarRecord.find(Datas::class.java, "kind = ? and state <> ?", Datas.FOLLOWERS, Datas.LOST)

    fun getFollowingData(): MutableList<Datas>? = SugarRecord.find(Datas::class.java, "kind = ?", Datas.FOLLOWING)

    /**
     * day must match stampToDate's form exactly; any other format finds nothing.
     */
    fun getPostList(day: String): List<PostData> = SugarRecord.find(PostData::class.java, "day = ?", day)
}
