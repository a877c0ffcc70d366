package com.zalratec.vmnovel.ui.commonViews.loading

import android.app.Dialog
import android.content.Context

/** A plain dialog of the app. */
class CustomDg(context: Context) : Dialog(context)
