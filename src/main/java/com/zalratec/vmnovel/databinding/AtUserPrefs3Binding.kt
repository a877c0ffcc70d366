package com.zalratec.vmnovel.databinding

import android.view.View

/** Binding of at_user_prefs_3. */
class AtUserPrefs3Binding(root: View) : AtUserPrefsBinding(root)
