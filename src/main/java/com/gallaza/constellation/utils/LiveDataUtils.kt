package com.gallaza.constellation.utils

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData holding value; without a value it holds none yet. Safe to call off the main
 * thread.
 */
fun <T> mutableLiveDataOf(value: T? = null): MutableLiveData<T> =
        if (value != null) MutableLiveData(value) else MutableLiveData()
