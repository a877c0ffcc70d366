package com.zalratec.vmnovel.databinding

import android.view.View

/** Binding of at_user_prefs_2. */
class AtUserPrefs2Binding(root: View) : AtUserPrefsBinding(root)
