/*
 * A drop-down menu for the bookshelf. Construction inflates pw_bookrack, configures the window and
 * wires the rows, so the menu is ready before the first show call. The mode row delegates to the
 * listener set through setOnShelfMenuonClickListner, while the manage row opens BookManageAt
 * directly. Every row dismisses the popup, and dismissing resets the host activity's window alpha
 * to 1.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.utils.manager.PrefsManager

public class BookRackPW public constructor(private val context: Activity) : PopupWindow(context) {
    fun setOnShelfMenuonClickListner(clickListner: OnClickListner) {

        this.clickListner = clickListner
    }


    interface OnClickListner {

        fun onManageClick()
        fun onModeClick()


    }

    private var clickListner: OnClickListner? = null
    private var conentView: View? = null

    init {
        initPopupWindow()
    }

    /**
     * Views are looked up through contentView, which setContentView has already filled when
     * initPopupWindow calls this method.
     */
    private fun initLister() {
        val searchRoot = contentView!!.findViewById<View>(R.id.ll_localbook) as LinearLayout
        val modeRoot = contentView!!.findViewById<View>(R.id.ll_shelfmode) as LinearLayout
        val iv_mode = contentView!!.findViewById<View>(R.id.iv_shelfmode) as ImageView
        val tv_mode = contentView!!.findViewById<View>(R.id.tv_shelfmode) as TextView
        val managerRoot = contentView!!.findViewById<View>(R.id.ll_shelfmanage) as LinearLayout
        // The label names the other mode: the stored value "grid" gives the list-mode text, and
        // any other value gives the cover-mode text.
        if (PrefsManager.getShelfMode()!="grid"){
            tv_mode.text="封面模式"
        }else{
            tv_mode.text="列表模式"
        }

        searchRoot.setOnClickListener {
            dismiss()

        }
        managerRoot.setOnClickListener {
            BookManageAt.start(this.context)
            dismiss()

        }
        //模式
        modeRoot.setOnClickListener {

            // With no listener set, a click on this row only dismisses the popup.
            if (this.clickListner != null) {
                this.clickListner!!.onModeClick()
            }
            dismiss()

        }
    }

    //PopupWindow配置
    private fun initPopupWindow() {
        val mLayoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        conentView = mLayoutInflater.inflate(R.layout.pw_bookrack, null)
        this.setContentView(this.conentView)
        this.height = LinearLayout.LayoutParams.WRAP_CONTENT
        this.width = LinearLayout.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.update()
        // A background drawable is set together with isOutsideTouchable so that touching outside
        // the popup can dismiss it.
        this.setBackgroundDrawable(ColorDrawable(0x00000000))
        initLister()
        this.setOnDismissListener {
            // 关闭时恢复窗口透明度
            val lp = context.window.attributes
            lp.alpha = 1f
            context.window.attributes = lp
        }
    }

    /**
     * Acts as a toggle, so a second call while the popup is showing closes it. The x offset is
     * half the anchor's layout width; for example, a 200px width shifts the popup 100px to the
     * right.
     */
    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            this.showAsDropDown(parent, parent.layoutParams.width / 2, 0)
        } else {
            this.dismiss()
        }
    }
}
