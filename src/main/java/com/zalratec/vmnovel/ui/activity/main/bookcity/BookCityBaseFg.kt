/*
 * Book city pages share one loader scoped to the host activity, so all pages of a screen read the
 * same kept city and share one listener slot.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * A page of the book city. Its pages share one BookCityLoader per screen: dataLoader() tells
 * what the server answered, loadData(refresh) asks it.
 */
open class BookCityBaseFg : Fragment() {

    /**
     * Scoped to requireActivity(), so calling it before the page is attached throws.
     */
    fun dataLoader() = ViewModelProvider(requireActivity()).get(BookCityLoader::class.java)

    fun loadData(refresh: Boolean) = dataLoader().load(refresh)

    fun getResColor(@ColorRes id: Int) = ContextCompat.getColor(requireContext(), id)
}
