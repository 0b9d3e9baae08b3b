/*
 * Holds a fixed greeting as LiveData and exposes only the read-only view, so observers cannot
 * change it.
 */
package com.appspot.tohaters.ui.slideshow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SlideshowViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is slideshow Fragment"
    }
    val text: LiveData<String> = _text
}
