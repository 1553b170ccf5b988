/*
 * Builds and shows the app's centered dialogs from layout resources, keeping at most one of each
 * kind in its own field. Every show method first asks held whether that field's dialog still
 * stands on a live activity and returns if so. Otherwise it inflates the layout, fills in texts,
 * wires the buttons and shows a dialog that neither the back key nor an outside tap can close.
 * Closing buttons dismiss the dialog and clear the field, so the next show call builds a new one.
 * Buttons given caller listeners leave that clearing to the caller.
 */
package com.telderex.followers.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.telderex.followers.R
import com.telderex.followers.view.activity.LoginActivity

/**
 * Holds at most one live dialog of each kind. The context must be an Activity, and each field
 * keeps its dialog and that context until the field is set back to null, or until a show call
 * finds that activity destroyed.
 */
object DialogUtil {
    /**
     * Public, like the next two, so code outside this object can dismiss and clear it; its bt_view
     * button runs only the caller's listener and does not clear it.
     */
    var unlock: Dialog? = null
    var congratulations: Dialog? = null
    /**
     * Nothing in this object sets ask back to null, because both of its buttons run caller
     * listeners. A later showAsk therefore returns early until the caller clears the field or its
     * activity is destroyed.
     */
    var ask: Dialog? = null
    private var bindAccount: Dialog? = null
    private var accountVerify: Dialog? = null
    private var purchaseSucc: Dialog? = null
    private var userPost: Dialog? = null

    fun showCongratulations(context: Context, coins: String, onClickListener: View.OnClickListener) {
        // takeIf yields a held dialog, which ends the call; a null or released one makes the elvis
        // fall through to let, which builds the replacement.
        congratulations?.takeIf { held(it) } ?: let {
            // The themed constructor wraps context, so held reaches the activity through
            // baseContext. A passed context that is not an Activity is never seen as destroyed, so
            // its dialog stays held until the field is cleared.
            congratulations = Dialog(context, R.style.Dialog)
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_congratulations, null)
            val tvDes = contentView.findViewById<TextView>(R.id.tv_congratulation_des)
            // coins is passed as the format argument of the congratulations_des string resource.
            tvDes.text = context.getString(R.string.congratulations_des, coins)
            contentView.findViewById<Button>(R.id.bt_continue).apply {
                // Continue runs only the caller's listener and leaves congratulations set.
                setOnClickListener(onClickListener)
            }
            contentView.findViewById<TextView>(R.id.tv_no_thank).apply {
                setOnClickListener {
                    congratulations!!.dismiss()
                    congratulations = null
                }
            }
            congratulations!!.setContentView(contentView)
            congratulations!!.window!!.setGravity(Gravity.CENTER)
            // With both cancel paths off, only a button can reset the field. A dialog closed by
            // back or an outside tap would otherwise stay held and block every later show call of
            // its kind.
            congratulations!!.setCanceledOnTouchOutside(false)
            congratulations!!.setCancelable(false)
            congratulations!!.show()
        }
    }

    /**
     * A dialog counts as held only while its activity lives: one left on an activity destroyed
     * under it, say by a rotation, gives way to the next.
     */
    private fun held(dialog: Dialog?) =
        dialog != null && ((dialog.context as? ContextWrapper)?.baseContext as? Activity)?.isDestroyed != true

    fun showUnlock(context: Context, tips: String, positive: View.OnClickListener) {
        if (held(unlock)) return
        unlock = Dialog(context, R.style.Dialog)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock, null)
        val tvUnlock = contentView.findViewById<TextView>(R.id.tv_unlock_tip)
        tvUnlock.text = tips
        // Only tv_no_thank clears unlock here; bt_view leaves it to the caller.
        contentView.findViewById<Button>(R.id.bt_view).setOnClickListener(positive)
        contentView.findViewById<TextView>(R.id.tv_no_thank).setOnClickListener {
            unlock!!.dismiss()
            unlock = null
        }
        unlock!!.setContentView(contentView)
        unlock!!.window!!.setGravity(Gravity.CENTER)
        unlock!!.setCanceledOnTouchOutside(false)
        unlock!!.setCancelable(false)
        unlock!!.show()
    }

    fun showAsk(
        context: Context,
        des: String,
        posText: String,
        negText: String,
        positive: View.OnClickListener,
        negative: View.OnClickListener
    ) {
        if (held(ask)) return
        ask = Dialog(context, R.style.Dialog)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cost, null)
        val tv = contentView.findViewById<TextView>(R.id.tv_tips)
        tv.text = des
        val positiveTv = contentView.findViewById<Button>(R.id.bt_yes)
        positiveTv.text = posText
        positiveTv.setOnClickListener(positive)
        val negativeTv = contentView.findViewById<TextView>(R.id.bt_no)
        negativeTv.text = negText
        negativeTv.setOnClickListener(negative)
        ask!!.setContentView(contentView)
        // This is read after setContentView, which gives the parentless inflated view its layout
        // params; before that call they would be null.
        val layoutParams = contentView.layoutParams
        val margin = ConvertUtils.dp2px(45f)
        // For example, a 1080 px wide screen at 3x density gives a margin of 135 px and a width of
        // 1080 - 270 = 810 px, leaving a 45 dp gap on each side, while the height follows the
        // content.
        layoutParams.width = ScreenUtils.getScreenWidth() - margin * 2
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView.layoutParams = layoutParams
        ask!!.window!!.setGravity(Gravity.CENTER)
        ask!!.setCanceledOnTouchOutside(false)
        ask!!.setCancelable(false)
        ask!!.show()
    }

    fun showBindAccount(context: Context) {
        if (held(bindAccount)) return
        bindAccount = Dialog(context, R.style.Dialog)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bind_account, null)
        contentView.findViewById<Button>(R.id.bt_to_bind).setOnClickListener {
            // This starts from the passed Activity, so no new-task flag is set; after that the
            // dialog is dismissed and the field cleared, as the other button also does.
            context.startActivity(Intent(context, LoginActivity::class.java))
            bindAccount!!.dismiss()
            bindAccount = null
        }
        contentView.findViewById<TextView>(R.id.tv_just_look).setOnClickListener {
            bindAccount!!.dismiss()
            bindAccount = null
        }
        bindAccount!!.setContentView(contentView)
        bindAccount!!.window!!.setGravity(Gravity.CENTER)
        bindAccount!!.setCanceledOnTouchOutside(false)
        bindAccount!!.setCancelable(false)
        bindAccount!!.show()
    }

    fun showAccountVerify(context: Context) {
        // This dialog shows only fixed layout content, and bt_ok is its single way out.
        if (held(accountVerify)) return
        accountVerify = Dialog(context, R.style.Dialog)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_account_tips, null)
        contentView.findViewById<TextView>(R.id.bt_ok).apply {
            setOnClickListener {
                accountVerify!!.dismiss()
                accountVerify = null
            }
        }
        accountVerify!!.setContentView(contentView)
        accountVerify!!.window!!.setGravity(Gravity.CENTER)
        accountVerify!!.setCanceledOnTouchOutside(false)
        accountVerify!!.setCancelable(false)
        accountVerify!!.show()
    }

    fun showPurchaseSuccess(context: Context) {
        // This works the same way as showAccountVerify, with its own field and layout.
        if (held(purchaseSucc)) return
        purchaseSucc = Dialog(context, R.style.Dialog)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_purchase_success, null)
        contentView.findViewById<TextView>(R.id.bt_ok).apply {
            setOnClickListener {
                purchaseSucc!!.dismiss()
                purchaseSucc = null
            }
        }
        purchaseSucc!!.setContentView(contentView)
        purchaseSucc!!.window!!.setGravity(Gravity.CENTER)
        purchaseSucc!!.setCanceledOnTouchOutside(false)
        purchaseSucc!!.setCancelable(false)
        purchaseSucc!!.show()
    }

    fun showUserPost(
        context: Context,
        imgUrl: String,
        likeNum: String,
        commentNum: String,
        videoNum: String,
        content: String
    ) {
        // While an earlier post dialog is held, the call returns here and the new post's data is
        // dropped rather than swapped into the open dialog.
        if (held(userPost)) return
        userPost = Dialog(context, R.style.Dialog)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_user_post, null)
        val ivSelectPosts = contentView.findViewById<ImageView>(R.id.iv_posts_img)
        GlideUtils.glideRounded(ivSelectPosts, imgUrl)
        // 赞
        val tvLikeNum = contentView.findViewById<TextView>(R.id.tv_like_num)
        tvLikeNum.text = likeNum
        // 评论
        val tvCommentNum = contentView.findViewById<TextView>(R.id.tv_comment_num)
        tvCommentNum.text = commentNum
        // 视频数
        val tvVideoNum = contentView.findViewById<TextView>(R.id.tv_video_num)
        tvVideoNum.text = videoNum
        // 内容
        val tvPostsContent = contentView.findViewById<TextView>(R.id.tv_posts_content)
        tvPostsContent.text = content
        // iv_close is this dialog's only exit, since canceling is off below.
        contentView.findViewById<ImageView>(R.id.iv_close).apply {
            setOnClickListener {
                userPost!!.dismiss()
                userPost = null
            }
        }
        userPost!!.setContentView(contentView)
        userPost!!.window!!.setGravity(Gravity.CENTER)
        userPost!!.setCanceledOnTouchOutside(false)
        userPost!!.setCancelable(false)
        userPost!!.show()
    }
}
