package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.databinding.RankBoyGirlBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
// import com.zalratec.vmnovel.ui.activity.search.SearchAt (search: issue 10)
import com.zalratec.vmnovel.ui.commonfg.BlockListFg
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.fg_rank_3.*

class BoyGirlRankFragment : BaseFg<RankBoyGirlBinding, RankViewModel>() {
    
    // When true, the rank tabs are added to the parent fragmentManager instead of
    // childFragmentManager.
    var act = false

    var fragments = mutableListOf<Fragment>()
    // -1 means the list has not loaded yet. Both setupFragments and the retry button rely on this
    // value.
    var boyTypeId = -1
    var girlTypeId = -1
    var boyBooks = mutableListOf<Books.Book>()
    var girlBooks = mutableListOf<Books.Book>()


    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_3
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {
        // The title bar is shown only when the host activity is ClassifyRankAt.
        if (activity!! is ClassifyRankAt) {
            binding.titleLayout.visibility = View.VISIBLE
        } else {
            binding.titleLayout.visibility = View.GONE
        }
        act = arguments!!.getBoolean("isAct")
        binding.topBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        titleView.setOnClickLeftListener { activity?.finish() }
        // titleView.setOnClickRightListener { SearchAt(context!!) } (search: issue 10)

        // Both lists are requested at once. Argument 1 feeds the boy list and argument 2 the girl
        // list, matching the retry calls below.
        viewModel.loadRankBlocks(1)
        viewModel.loadRankBlocks(2)

        // Only the first block is used: its id and its books.
        viewModel.boyRankBlocks().observeForever {
            if (it != null) {
                boyTypeId = it[0].block_id
                boyBooks.addAll(it[0].book_list!!)
                setupFragments()
            }
        }
        viewModel.girlRankBlocks().observeForever {
            if (it != null) {
                girlTypeId = it[0].block_id
                girlBooks.addAll(it[0].book_list!!)
                setupFragments()
            }
        }
        viewModel.loadFailVisible().observeForever {
            if (it != null) {
                if (it) {
                    binding.loadFailLayout.failView.visibility = View.VISIBLE
                } else {
                    binding.loadFailLayout.failView.visibility = View.GONE
                }
            }
        }
        // Retry only the rank lists that have not been loaded yet
        binding.loadFailLayout.retryButton.setOnClickListener {
            if (boyTypeId == -1) {
                viewModel.loadRankBlocks(1)
            }
            if (girlTypeId == -1) {
                viewModel.loadRankBlocks(2)
            }
        }

    }

    // Builds the boy and girl tabs once both rank block ids are known
    fun setupFragments() {
        if (boyTypeId == -1 || girlTypeId == -1) return
        var boyRankFragment = BlockListFg()
        var boundle = Bundle()
        boundle.putInt("block_id", boyTypeId)
        boundle.putString("resource_from", "Rank3Fg")
        boundle.putString("user_action", "排行榜男生榜")
        // The position value matches this fragment's index in fragments, which showHide uses.
        boundle.putInt("position", 0)
        boundle.putString("exposureTag", LogUpUtils.Factory.LOG_RANK)
        boyRankFragment.setArguments(boundle)

        val girlRankFragment = BlockListFg()
        var girlBoundle = Bundle()
        girlBoundle.putInt("block_id", girlTypeId)
        girlBoundle.putString("resource_from", "Rank3Fg")
        girlBoundle.putString("user_action", "排行榜女生榜")
        girlBoundle.putInt("position", 1)
        girlBoundle.putString("exposureTag", LogUpUtils.Factory.LOG_RANK)
        girlRankFragment.setArguments(girlBoundle)

        fragments.add(boyRankFragment)
        fragments.add(girlRankFragment)

        // This must use the same manager as act selects, so the tabs attach where the host
        // expects.
        var fm = if (act) fragmentManager!! else childFragmentManager
        // The last argument is the index shown after adding, so the boy tab starts visible.
        fragments?.let { FragmentUtils.add(fm, it, binding.fragmentContainer.id, 0) }

        tvBoy.setOnClickListener {
            tvBoy.isChecked = true
            tvGirl.isChecked = false
            FragmentUtils.showHide(0, fragments)
        }

        tvGirl.setOnClickListener {
            tvBoy.isChecked = false
            tvGirl.isChecked = true
            FragmentUtils.showHide(1, fragments)
        }
        // A saved preference of 2 opens on the girl tab.
        if (PrefsManager.getCateSex() == 2) {
            tvGirl.performClick()
        }
    }
}
