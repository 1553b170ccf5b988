package com.telderex.followers.bean

data class User(var user_id: String, val username: String, var password: String, var coins: Int, var plate_ids: MutableList<Int>) {

    /**
     * Users match on user_id alone, ignoring username, coins, password and plate_ids; null or
     * another type matches none.
     */
    override fun equals(other: Any?): Boolean {
        if (user_id == (other as? User)?.user_id) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        return user_id.hashCode()
    }
}
