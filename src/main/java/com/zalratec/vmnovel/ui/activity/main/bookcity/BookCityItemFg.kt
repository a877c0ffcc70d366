/*
 * Picks its channel from the activity's shared BookCityLoader once, when its view is made, and
 * lists that channel's blocks through BookCityAdapter. A later load does not change a view that
 * already exists. The classify and rank entries open ClassifyRankAt with false and true.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import kotlinx.android.synthetic.main.fg_book_city_item.*

/**
 * One channel of the loaded book city: the "position"-th of its audio channels
 * ("isAudioChannel") or of its others, with its blocks of books, and the entries to the classify
 * and rank pages.
 */
class BookCityItemFg : BookCityBaseFg() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fg_book_city_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The boolean argument is turned into the 1 or 0 that is_audio is compared against.
        val audio = if (requireArguments().getBoolean("isAudioChannel")) 1 else 0
        // The position counts within the filtered list. For example, channels with is_audio [0, 1,
        // 0] and position 1 on a non-audio page give the third channel. No city yet, or a position
        // out of range, gives null, then a blank name and no rows.
        val channel = dataLoader().city.orEmpty().filter { it.is_audio == audio }.getOrNull(requireArguments().getInt("position"))
        tvChannel.text = channel?.channel_name
        rvBlocks.layoutManager = LinearLayoutManager(context)
        rvBlocks.adapter = BookCityAdapter(channel?.blocks.orEmpty())
        tvClassify.setOnClickListener { ClassifyRankAt.start(requireContext(), false) }
        tvRank.setOnClickListener { ClassifyRankAt.start(requireContext(), true) }
    }
}
