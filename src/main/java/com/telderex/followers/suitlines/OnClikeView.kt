package com.telderex.followers.suitlines

/**
 * A tap on the chart: type is "like", "comm" or "views" on that series' point, "all" on the day
 * but on no single point, "nul" off the chart; page is the day's index.
 */
interface OnClikeView {
    /**
     * For "nul", x and y are the raw tap position and page is 0.
     */
    fun onClick(type: String, x: Float, y: Float, page: Int)
}
