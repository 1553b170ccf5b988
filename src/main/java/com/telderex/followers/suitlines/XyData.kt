package com.telderex.followers.suitlines

/**
 * One point of a chart series: the day's label, its value, the chart type and the series colour.
 */
data class XyData(val x: String, val y: Int, val type: Int?, val color: String)
