/*
 * Empty-state view that inflates its layout into itself and shows a message in the inflated
 * TextView. The text comes from the noDataContent XML attribute at construction or later through
 * setText, and mNoDataTv exposes the TextView for other changes.
 */
package com.zalratec.vmnovel.ui.commonViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zalratec.vmnovel.R

class NoDataView : FrameLayout {

    private  val noDataTv:TextView

    val mNoDataTv: TextView
        get() = noDataTv

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.vw_no_data, this, true)
        // noDataTv has to be assigned before the attribute block below calls setText.
        this.noDataTv = findViewById<TextView>(R.id.tv_no_data)

        if (attrs!=null) {
            val attr = context.obtainStyledAttributes(attrs, R.styleable.NoDataView)
            if (attr != null) {
                if (attr.hasValue(R.styleable.NoDataView_noDataContent)) {
                    val source = attr.getString(R.styleable.NoDataView_noDataContent)
                    // A declared but unresolvable value falls back to no text.
                    setText(source ?: "")
                }
                // The typed array goes back to the pool here and must not be read afterwards.
                attr.recycle()
            }
        }
    }

    fun setText(text: String) {
        noDataTv.text = text
    }
}
