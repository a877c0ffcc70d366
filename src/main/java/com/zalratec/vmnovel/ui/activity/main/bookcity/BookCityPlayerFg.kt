/*
 * Shows the book city page for the audio channel. Once the activity is created, it styles the
 * container, registers a load listener and requests data. A non-null result adds a BookCityItemFg
 * for position 0, flagged as an audio channel. A null result shows the no-network layout, whose
 * button requests the data again.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.utils.FunUtils
import kotlinx.android.synthetic.main.vw_book_city_player.*

class BookCityPlayerFg : BookCityBaseFg() {
    var fragment:BookCityItemFg?=null
    // BookCityItemFg reads these arguments. Position 0 with isAudioChannel set to true is the only
    // combination this class builds.
    private fun createFragment(position: Int): BookCityItemFg {
        val fragment = BookCityItemFg()
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putBoolean("isAudioChannel", true)
        fragment.arguments = bundle
        return fragment
    }

    private fun initView() {
        if(FunUtils.isDarkTheme()) {
            flContainerPlayer.setBackgroundColor(getResColor(R.color._21272E))
        }
        // Top padding equals the status bar height, so the page content starts below the status
        // bar.
        flContainerPlayer.setPadding(0, BarUtils.getStatusBarHeight(),0,0)

        // 数据加载成功时添加内容页，失败时显示无网络布局
        dataLoader().setOnLoadListener{
            if(it!=null){
                // Each non-null result builds and adds a new item fragment, and the field then
                // points to the newest one.
                fragment= createFragment(0)
                FragmentUtils.add(fragmentManager!!, fragment!!, flContainerPlayer.id)
            }
            noNetLayout.visibility = if (it != null) View.GONE else View.VISIBLE
        }

        tvbutton.setOnClickListener {
            loadData(true)
        }

        loadData(true)
    }

    // initView runs here rather than in onCreateView because it uses the synthetic view
    // references, which resolve only after the layout has been inflated.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vw_book_city_player, container, false)
    }
}
