/*
 * Stores the reader's boy/girl category choice and drives the preference screen. First-time users
 * see a skip button and go on to HomeAt after choosing. Returning users get a back title bar, and
 * their choice is broadcast when the screen stops.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs

import android.app.Application
import android.view.View
import androidx.databinding.ObservableBoolean
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.RankChangeEvent
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.binding.command.BindingCommand
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager

class UserPrefsVM(application: Application) : BaseViewModel<BaseRepository>(application) {

    /**
     * Read once, at construction; 0 means no choice is stored yet. Saving does not update this
     * flag, so the mode stays fixed for this view model.
     */
    var isNewUser = PrefsManager.getCateSex() == 0

    var isBoySelected = ObservableBoolean();

    private fun save(sex:Int){
        PrefsManager.setCateSex(sex)

        isBoySelected.set(sex == 1)

        // Only new users leave for the home screen here; returning users leave through the title
        // bar back button.
        if (isNewUser) {
            startActivity(HomeAt::class.java)
            finish()
        }
    }

    var viewTitleBar: BindingCommand<View> = BindingCommand(fun(view) {
        view.visibility = when (!isNewUser) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        if(!isNewUser && view is TitleView)
            view.setOnClickLeftListener { finish() }
    })

    /**
     * Skipping stores 1, the same as choosing boy.
     */
    var commandSkip = BindingCommand<Any>({
        save(1)
    })

    var viewSkip: BindingCommand<View> = BindingCommand(fun(view) {
        view.visibility = when (isNewUser) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    })

    var commandBoy = BindingCommand<Any>({
        save(1)
    })

    var commandGirl = BindingCommand<Any>({
        save(2)
    })


    override fun onCreate() {
        super.onCreate()
        XsApp.getInstance().reportPage("男女选折页")
        val sex = PrefsManager.getCateSex()
        // Any value other than 2, including the unset 0, shows boy as selected.
        isBoySelected.set(sex !=2 )
    }

    override fun onStop() {
        super.onStop()
        // Posts on every stop for returning users, even when the choice did not change.
        if (!isNewUser) {
            EventManager.postChangeScPageEvent(PrefsManager.getCateSex())
            RxBus.getDefault().post(RankChangeEvent())
        }
    }
}
