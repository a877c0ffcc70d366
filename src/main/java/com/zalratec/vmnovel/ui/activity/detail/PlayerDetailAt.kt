/*
 * Drives a book playback screen: the book and block ids taken from the launching intent go to the
 * view model, which loads the book into the list, and a later intent naming a different book
 * restarts that load. After setup, EventBus ad-completion events and RxBus events for list
 * freezing, the timer, playback speed and back requests are passed to the view model or the list.
 * Speed choices are stored in preferences and reapplied on the next open. The back key shows one
 * of two dialogs depending on a stored day value.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.LayoutFrosenEvent
import com.zalratec.vmnovel.data.entity.ListenBookEvent
import com.zalratec.vmnovel.data.entity.PlayerBackEvent
import com.zalratec.vmnovel.data.entity.PlayerSpeedEvent
import com.zalratec.vmnovel.data.entity.PlayerTimerEvent
import com.zalratec.vmnovel.databinding.AtPlayerDetailBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.ui.dialog.ExitListenDialog
import com.zalratec.vmnovel.utils.common.time.date.TimeProvider
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerDetailAt : BaseAt<AtPlayerDetailBinding, PlayerDetailVM>() {

    companion object {
        private const val BOOK_ID = "BOOK_ID"
        private const val BLOCK_ID = "BLOCK_ID"

        /**
         * Lets callers write PlayerDetailAt(context, bookId) to open the page. When blockId is
         * left out it is 0, the same value the readers below fall back to when an extra is
         * missing.
         */
        operator fun invoke(activity: Context, book_id: Int, blockId: Int = 0) {
            val intent = Intent(activity, PlayerDetailAt::class.java)
            intent.putExtra(BOOK_ID, book_id)
            intent.putExtra(BLOCK_ID, blockId)
            activity.startActivity(intent)
        }
    }

    override fun getPageName(): String {
        return Constants.BOOK_PLAYER
    }

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_player_detail
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {
        super.initData()
        // The block id goes to the view model before loading starts, in the same order onNewIntent
        // uses.
        viewModel.updateBlockId(intent.getIntExtra(BLOCK_ID, 0))
        viewModel.loadBook(intent.getIntExtra(BOOK_ID, 0))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun completeVideoAd(event: ListenBookEvent) {
        viewModel.onVideoAdComplete()
    }

    override fun initParam() {
        ImmersionBar.with(this)
                .reset()
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initViewObservable() {

        // Registering here pairs with the unregister in onDestroy, so completeVideoAd only gets
        // events while the page is alive.
        EventBus.getDefault().register(this)

        registerPhoneStateListener()

        // Top padding equal to the status bar height keeps the content below the status bar.
        binding.layoutRoot.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        viewModel.bindRecyclerView(binding.rvDetail)
        viewModel.bgColor.observeForever {
            it?.let {
                binding.layoutRoot.setBackgroundColor(it)
            }
        }

        viewModel.errorVisible.observeForever {
            it?.let {
                binding.includeError.layoutError.visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        binding.includeError.btnReload.setOnClickListener {
            // Reads the id from the current intent, which onNewIntent replaces through setIntent,
            // so a reload after a book switch uses the newer book.
            viewModel.loadBook(intent.getIntExtra(BOOK_ID, 0))
        }

        subscribeEvent()
    }

    var phoneFlag = false

    private fun registerPhoneStateListener() {
        val phoneStateListener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                super.onCallStateChanged(state, incomingNumber)
                when (state) {
                    // returning to idle only checks the flag, nothing is resumed
                    TelephonyManager.CALL_STATE_IDLE -> if (phoneFlag) {
                    }
                }
            }
        }
        val phone = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        phone.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        // The listener is taken off when the page is destroyed.
        lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) phone.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE) })
    }

    var dgPlayerBack: PlayerBackDg? = null
    override fun onBackPressed() {
        // When today matches the stored "like_submit_time" day, only the exit confirmation dialog
        // is shown. Otherwise a PlayerBackDg is created on the first press only, and once it
        // exists further presses do nothing here.
        if (TimeProvider.currentDay() == SPUtils.getInstance().getLong("like_submit_time")){
            ExitListenDialog(this, "是否退出有声听书模式？").show()
        }else if (dgPlayerBack == null) {
            dgPlayerBack = PlayerBackDg(this)
            dgPlayerBack?.setOnDismissListener {
                // Calls super.finish() from the dismiss listener, so the page closes when the
                // dialog goes away by any route.
                super.finish()

            }
            dgPlayerBack?.show()
        }
    }

    private fun subscribeEvent() {

        var layoutFrozenDisposable = RxBus.getDefault().toObservable(LayoutFrosenEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t -> binding.rvDetail.setLayoutFrozen(t.frosen) }

        // Each subscription is handed to the view model, which holds it along with its own.
        viewModel.addSubscribe(layoutFrozenDisposable)

        var timerDisposable = RxBus.getDefault()
                .toObservable(PlayerTimerEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewModel.updateTimerChoice(it.choicePos)
                    // The chosen position is always recorded, but a timer value of 0 only updates
                    // the choice and starts nothing.
                    if (it.timer != 0) viewModel.startTimer(it.timer)
                }
        viewModel.addSubscribe(timerDisposable)

        // Restores the last saved speed and its position before listening for new choices. With no
        // saved "audio_speed", the view model keeps its own default.
        if (SPUtils.getInstance().contains("audio_speed")) {
            viewModel.changeSpeed(SPUtils.getInstance().getFloat("audio_speed"), SPUtils.getInstance().getInt("audio_speed_pos"))
        }
        var speedDisposable = RxBus.getDefault()
                .toObservable(PlayerSpeedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Saving before applying means the value restored on the next open is the last
                    // one picked.
                    SPUtils.getInstance().put("audio_speed", it.speed)
                    SPUtils.getInstance().put("audio_speed_pos", it.choicePos)
                    viewModel.changeSpeed(it.speed, it.choicePos)
                }
        viewModel.addSubscribe(speedDisposable)

        var backDisposable = RxBus.getDefault()
                .toObservable(PlayerBackEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Type 1 uses the platform back behaviour and skips both dialogs. Any other
                    // type goes through this class's onBackPressed and its dialog logic.
                    if (it.type != 1) {
                        onBackPressed()
                    } else {
                        super.onBackPressed()
                    }


                }
        viewModel.addSubscribe(backDisposable)

    }


    override fun onDestroy() {
        // Each time the page is destroyed, "first_open" is set to false.
        SPUtils.getInstance().put("first_open", false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
            // An intent for the book that is already loaded leaves the list and its scroll
            // position as they are. A different book scrolls to the top and reloads, with the
            // block id set first.
            if (intent.getIntExtra(BOOK_ID, 0) != viewModel.bookId) {
                binding.rvDetail.layoutManager?.scrollToPosition(0)
                viewModel.updateBlockId(intent.getIntExtra(BLOCK_ID, 0))
                viewModel.loadBook(intent.getIntExtra(BOOK_ID, 0), true)
            }
        }
    }

    internal var adContainer: ViewGroup? = null


}
