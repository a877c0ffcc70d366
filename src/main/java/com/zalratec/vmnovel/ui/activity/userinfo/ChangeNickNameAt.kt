/*
 * Edits one text value, a nickname when the type is 11 and a signature otherwise, and sends it
 * back to the activity that started this one. The companion invoke starts the activity for a
 * result, passing the type, the current text and the type as the request code. configViews reads
 * those extras, then sets the title, the character limit and the counter. A TextWatcher keeps the
 * counter up to date and cuts input that goes past the limit. Confirming returns the text with the
 * type as the result code.
 */
package com.zalratec.vmnovel.ui.activity.userinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils

import kotlinx.android.synthetic.main.at_change_nickname.*

class ChangeNickNameAt : BaseActivity() {
    private var cursorStart = 0
    private var cursorEnd = 0
    private var charSequence: CharSequence? = null
    private var type = 0
    private var charMaxNum = 11
    override fun getLayoutId(): Int = R.layout.at_change_nickname
    override fun getPageName(): String = "修改个人信息页"


    // Drops focus from the input, then hides the keyboard using the decor view's window token; it
    // does nothing more if there is no decor view yet.
    private fun clearKey() {
        updateContentEt.clearFocus()
        var view = window.peekDecorView()
        if (view != null) {
            var inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun initDatas() {
    }

    override
    fun configViews() {

        // In dark theme the title bar also gets a top margin equal to the status bar height.
        if (FunUtils.isDarkTheme()) {
            layout.setBackgroundResource(R.color._21272E)
            vw_title.setLeftSrc(R.drawable.ic_login_back)
            vw_title.setBackgroundColor(getResColor(R.color._2A313A))
            (vw_title.layoutParams as ConstraintLayout.LayoutParams).topMargin = BarUtils.getStatusBarHeight()
        }


        // A missing extra gives 0, which falls into the signature branch with a 50-character
        // limit.
        type = intent.getIntExtra("tpl_id", 0)
        updateContentEt.setText(intent.getStringExtra("content"))
        // Puts the cursor after the prefilled text.
        updateContentEt.setSelection(updateContentEt.text.length)
        if (type == 11) {
            // The counter shows characters remaining, e.g. a 4-character nickname gives "7/11".
            contentLengthNum.setText("${11 - updateContentEt.length()}/11")
            vw_title.contentView.setText("修改昵称")
        } else {
            vw_title.contentView.setText("修改签名")
            charMaxNum = 50
            contentLengthNum.setText("${50 - updateContentEt.length()}/50")
        }

        vw_title.setOnClickLeftListener {
            clearKey()
            finish()
        }
        vw_title.setOnClickRightListener {
            // Blank or whitespace-only input is refused with a toast and the screen stays open.
            if (updateContentEt.text.toString().trim() == "") {
                ToastUtils.showSingleToast("输入内容为空")
                return@setOnClickRightListener
            }
            clearKey()
            var intent = Intent();
            intent.putExtra("content", updateContentEt.text.toString())
            // The type is used as the result code, so the caller can tell a nickname from a
            // signature.
            setResult(type, intent)
            finish()
        }

        updateContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                charSequence = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var charNum = charMaxNum - s.length
                var endSt = charNum.toString() + "/" + charMaxNum
                var textSpan = SpannableString(endSt)
                // Colours all but the last three characters, which are the remaining count, e.g.
                // "8/11" colours "8" and "-1/50" colours "-1".
                textSpan.setSpan(ForegroundColorSpan(Color.parseColor("#fd5858")), 0, endSt.length - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentLengthNum.setText(textSpan)
            }

            override fun afterTextChanged(s: Editable) {
                // The selection is read after the edit, so cursorStart sits just after the
                // inserted character.
                cursorStart = updateContentEt.selectionStart
                cursorEnd = updateContentEt.selectionEnd
                // Over the limit: drop the character just typed and restore the cursor
                if (charSequence!!.length > charMaxNum) {
                    ToastUtils.showSingleToast("你输入的字数已经超过了限制！")
                    // Removes the single character before the cursor, e.g. typing a 12th character
                    // at the end with a limit of 11 deletes the range 11 to 12.
                    s.delete(cursorStart - 1, cursorEnd)
                    // The cursor position is saved first because setText resets the selection.
                    var tempSelection = cursorStart
                    updateContentEt.setText(s)
                    updateContentEt.setSelection(tempSelection)
                }
            }

        })

    }

    companion object {
        // Opens the editor; the type doubles as the request code
        operator fun invoke(context: Activity?, type: Int, content: String) {
            // A null activity makes this a no-op.
            if (context == null) return
            val intent = Intent(context, ChangeNickNameAt::class.java)
            intent.putExtra("tpl_id", type)
            intent.putExtra("content", content)
            context.startActivityForResult(intent, type)
        }
    }

    // Dark theme uses light status bar icons on the dark title colour; otherwise the bar is white
    // with dark icons and fits system windows.
    override fun initStatusBar() {

        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()

        } else {
            ImmersionBar.with(this)
                    .reset()
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init()
        }
    }
}
