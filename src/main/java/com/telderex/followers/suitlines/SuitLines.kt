/*
 * Draws each series as dots joined by lines over shared day positions and labels the days from the
 * first series. On a finger lift it maps the tap to the nearest day and the first series point
 * near it. update replaces all series and the maximum, then redraws; taps report nothing until a
 * listener is set.
 */
package com.telderex.followers.suitlines

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A line chart of a few series over the same days (likes, comments, views), each in its own
 * colour, scaled to a maximum; a tap reports the nearest day and the point hit.
 */
class SuitLines(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val series = ArrayList<ArrayList<XyData>>()
    /**
     * Divisor of pointY; update keeps it at least 1, so a zero maximum never divides.
     */
    private var max = 1
    private var onClikeView: OnClikeView? = null
    private val density = resources.displayMetrics.density
    private val pad = 24 * density
    private val hit = 12 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2 * density; textSize = 11 * density }

    fun update(data: ArrayList<ArrayList<XyData>>, max: Int) {
        series.clear()
        series.addAll(data)
        this.max = if (max > 0) max else 1
        invalidate()
    }

    fun setOnClikeView(listener: OnClikeView) {
        onClikeView = listener
    }

    private fun days() = series.firstOrNull()?.size ?: 0

    /**
     * Days spread evenly between the pads: at density 1, width 1000 and five days put day 2 at 24
     * + 2 × 952 / 4 = 500; fewer than two days sit mid-width, avoiding a division by zero.
     */
    private fun pointX(day: Int) = if (days() < 2) width / 2f else pad + day * (width - 2 * pad) / (days() - 1)

    /**
     * Height 400, pad 24, max 100: value 50 lands at 400 − 24 − 0.5 × 352 = 200.
     */
    private fun pointY(value: Int) = height - pad - value.toFloat() / max * (height - 2 * pad)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = Color.LTGRAY
        canvas.drawLine(pad, height - pad, width - pad, height - pad, paint)
        for (day in 0 until days()) {
            paint.color = Color.GRAY
            canvas.drawText(series[0][day].x, pointX(day) - 6 * density, height - pad / 3, paint)
        }
        for (line in series) {
            for ((day, point) in line.withIndex()) {
                paint.color = Color.parseColor(point.color)
                canvas.drawCircle(pointX(day), pointY(point.y), 3 * density, paint)
                if (day > 0) canvas.drawLine(pointX(day - 1), pointY(line[day - 1].y), pointX(day), pointY(point.y), paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            onClikeView?.let { tap(event.x, event.y, it) }
        }
        // Claiming every event, ACTION_DOWN included, is what lets the ACTION_UP reach this view.
        return true
    }

    private fun tap(x: Float, y: Float, listener: OnClikeView) {
        val day = (0 until days()).minByOrNull { Math.abs(pointX(it) - x) }
        if (day == null || Math.abs(pointX(day) - x) > hit || y < pad - hit || y > height - pad + hit) {
            listener.onClick("nul", x, y, 0)
            return
        }
        val types = arrayOf("like", "comm", "views")
        // Series are tried in list order, so where points overlap the earlier wins; a fourth
        // series or none within hit reports "all", with x snapped to the day.
        val line = series.indices.firstOrNull { Math.abs(pointY(series[it][day].y) - y) <= hit }
        listener.onClick(if (line == null || line >= types.size) "all" else types[line], pointX(day), y, day)
    }
}
