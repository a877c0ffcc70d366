/*
 * Keeps the app's small settings in the private "prefs" SharedPreferences file, which prefs()
 * looks up again on every call. Single values are read with a default that stands for "not set
 * yet", and each setter writes one key through apply(). Search history, audio history and hot
 * words are stored as Gson JSON strings. The list helpers read the whole list, rebuild it in
 * Kotlin and write it back through one private saver, so only those helpers keep the order and
 * uniqueness.
 */
package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.LoginInfo
import com.google.gson.Gson
import com.zalratec.vmnovel.data.entity.WordsResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.utils.FunUtils

/**
 * The user's settings, kept on the device.
 */
object PrefsManager {
    private const val CATE_SEX = "cate_sex"
    private const val API_HOST = "api_host"

    /**
     * apply() updates the shared in-memory copy at once and writes to disk later, so a get right
     * after a set already sees the new value.
     */
    private fun prefs() = XsApp.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** The reading preference: 0 not chosen yet, 1 boy, 2 girl. */
    fun getCateSex(): Int = prefs().getInt(CATE_SEX, 0)

    /**
     * Stores any Int as given; storing 0 makes hasSetCateSex false again.
     */
    fun setCateSex(sex: Int) {
        prefs().edit().putInt(CATE_SEX, sex).apply()
    }

    /** The server's address: set on the device, else the built-in one. */
    fun getApiHost(): String = prefs().getString(API_HOST, null) ?: XsApp.getInstance().getString(R.string.api_host)

    /**
     * Once stored, this host takes the place of R.string.api_host until it is changed; nothing
     * here removes the key.
     */
    fun setApiHost(host: String) {
        prefs().edit().putString(API_HOST, host).apply()
    }

    /** How the shelf shows its books: "grid" (covers) or else a list. */
    fun getShelfMode(): String? = prefs().getString("shelf_mode", null)

    /**
     * Before the first call the getter returns null.
     */
    fun setShelfMode(mode: String) {
        prefs().edit().putString("shelf_mode", mode).apply()
    }
    fun hasSetCateSex() = getCateSex() != 0

    /** How the user last signed in (LoginInfo.login_type). */
    fun getLoginInfo() = LoginInfo(prefs().getInt("login_type", 0))

    fun setLoginType(type: Int) {
        prefs().edit().putInt("login_type", type).apply()
    }

    /** The search page's hot words: the server's answer as it came. */
    fun getSearchHots(): WordsResp? = Gson().fromJson(prefs().getString("search_hots", null), WordsResp::class.java)

    /**
     * The JSON is stored unparsed, so bad JSON fails only when getSearchHots parses it; before any
     * call Gson gets a null string and the getter returns null.
     */
    fun setSearchHots(json: String) {
        prefs().edit().putString("search_hots", json).apply()
    }

    /** The words searched, the latest first, each once. */
    fun getSearchHistory(): MutableList<String> =
        Gson().fromJson(prefs().getString("search_history", null), Array<String>::class.java)?.toMutableList() ?: mutableListOf()

    private fun setSearchHistory(words: List<String>) {
        prefs().edit().putString("search_history", Gson().toJson(words)).apply()
    }

    /**
     * Example: history [b, a] plus "a" becomes [a, b]. minus drops the old copy before the word
     * goes in front, and no length limit applies.
     */
    fun appendSearchHistory(word: String) = setSearchHistory(listOf(word) + getSearchHistory().minus(word))

    /**
     * A word that is not in the list leaves it unchanged, though the list is still written back.
     */
    fun deleteSearchHistory(word: String) = setSearchHistory(getSearchHistory().minus(word))

    /**
     * Writes "[]" rather than removing the key.
     */
    fun clearSearchHistory() = setSearchHistory(emptyList())

    /** The audio books listened to, the latest first. */
    fun getAudioHistory(): List<Books.Book> =
        Gson().fromJson(prefs().getString("audio_history", null) ?: "[]", Array<Books.Book>::class.java).toList()

    /**
     * With [5, 3] stored, adding book 3 gives [3, 5] only if the stored copy equals the new one
     * under Books.Book's equals; otherwise both copies stay.
     */
    fun addAudioHistory(book: Books.Book) = saveAudioHistory(listOf(book) + (getAudioHistory() - book))

    fun deleteAudioHistory(book: Books.Book) = saveAudioHistory(getAudioHistory() - book)

    fun clearAudioHistory() = saveAudioHistory(emptyList())

    private fun saveAudioHistory(books: List<Books.Book>) {
        prefs().edit().putString("audio_history", Gson().toJson(books)).apply()
    }

    /** Whether the reader buys the next paid chapter by itself. */
    fun isAutoBuy() = prefs().getBoolean("auto_buy", false)

    fun setAutoBuy(autoBuy: Boolean) {
        prefs().edit().putBoolean("auto_buy", autoBuy).apply()
    }

    /**
     * Nothing in this object writes "night_model"; it is only read here.
     */
    fun isNightModel() = prefs().getBoolean("night_model", false)

    /** How the reader turns pages; this build's default until the user picks one. */
    fun getFlipStyle() = prefs().getInt("flip_style", FunUtils.getDefaultFlipStyle())
}
