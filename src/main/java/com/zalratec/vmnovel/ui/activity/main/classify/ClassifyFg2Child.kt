/*
 * Shows a tabbed pager of block lists for one gender, taken from the "gender" argument. initData
 * attaches PagerAdp to childFragmentManager, links tabLayout to viewPager and requests data. When
 * the view model's block list emits, onSection hands it to the adapter, which rebuilds pages and
 * gives each tab a custom CheckedTextView title. Each page is a BlockListFg that receives its
 * block's id and position. Load errors toggle the error container, and retry reloads with the same
 * gender.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.databinding.FgClassify2Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg
import com.zalratec.vmnovel.ui.commonfg.BlockListFg
import com.zalratec.vmnovel.utils.MLog

@SuppressLint("ValidFragment")
class ClassifyFg2Child : BaseFg<FgClassify2Binding, ClassifyViewModel>(){

    var gender = 1

    lateinit var pagerAdp: PagerAdp


    override fun initContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): Int {
        return R.layout.fg_classify_2
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initViewObservable() {
        // arguments!! throws when the fragment has no arguments, and getInt yields 0 if "gender"
        // is missing.
        gender = arguments!!.getInt("gender")
        // 监听ViewModel中的状态
        viewModel.getLoadErrorEvent().observe(viewLifecycleOwner) { setVisible(it) }
        // 重新加载
        binding.layoutError?.retryButton?.setOnClickListener { onClick(it) }
        // 监听频道列表变化
        viewModel.getBlockList().observe(viewLifecycleOwner) { onSection(it) }
    }

    
    private fun setVisible(visible: Boolean?) {
        visible?.let {
binding.layoutError?.errorContainer?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun onClick(v: View) {
        viewModel.loadData(gender)
    }

    override fun initData() {
        pagerAdp = PagerAdp(childFragmentManager)
        binding.viewPager.adapter = pagerAdp
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Keeps each tab title's checked state equal to tab selection and moves the pager to the
        // selected tab's position.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tv = tab?.customView?.findViewById<CheckedTextView>(R.id.tab_title)
                tv?.isChecked = true
                binding.viewPager.currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tv = tab?.customView?.findViewById<CheckedTextView>(R.id.tab_title)
                tv?.isChecked = false
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })


        MLog.e("============>>>> gender = $gender")
        // Results arrive through the getBlockList observer, not as a return value.
        viewModel.loadData(gender)
    }

    private fun onSection(list: List<BlockBean>) {
        pagerAdp.updateData(list)
    }

    inner class PagerAdp(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Each call builds a fresh BlockListFg. The state adapter may destroy and recreate pages,
         * so all page input travels in the arguments bundle.
         */
        override fun getItem(position: Int): Fragment {
            val fg = BlockListFg()
            val bundle = Bundle()
            bundle.putInt("block_id", channelList[position].block_id)
            bundle.putInt("position", position)
            bundle.putString("resource_from", "ClassifyFg2Child")
            fg.arguments = bundle
            return fg
        }

        override fun getCount(): Int {
            return channelList.size
        }

        /**
         * Starts empty, so getCount is 0 and no pages exist until updateData replaces the list.
         */
        var channelList: List<BlockBean> = ArrayList()

        private fun createTabView(position: Int): View {
            val v =
                (activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.fg_classify2_tab_view,
                    null
                )
            val tv = v.findViewById<CheckedTextView>(R.id.tab_title)!!
            tv.text = channelList[position].block_name

            // Pre-checks the first tab title to match the pager's initial selection at index 0.
            if(position==0) tv.isChecked = true

            return v
        }

        fun updateData(list: List<BlockBean>) {
            channelList = list
            // setupWithViewPager makes tabLayout rebuild its tabs when the adapter changes. Custom
            // views are therefore set after this call so that tabs 0 to size-1 already exist and
            // are not replaced.
            notifyDataSetChanged()

            var i=0
            while (i < list.size){
                val tab = binding.tabLayout.getTabAt(i)
                val v = createTabView(i)
                tab!!.setCustomView(v)
                i++
            }
           
            // Keeps every page alive. For example, 4 blocks give a limit of 4, so no BlockListFg
            // is destroyed when switching tabs.
            binding.viewPager.offscreenPageLimit = list.size
        }
    }


}
