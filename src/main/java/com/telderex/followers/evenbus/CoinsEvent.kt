package com.telderex.followers.evenbus

/**
 * Posted with the new balance whenever the stored user's coins change.
 */
data class CoinsEvent(val coins: Int)
