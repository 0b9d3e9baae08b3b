package com.appspot.tohaters.view

import android.widget.TextView

/**
 * Top-level shared state. Reading either before assignment throws
 * UninitializedPropertyAccessException.
 */
lateinit var letterContent: TextView
lateinit var letterTitle: TextView
