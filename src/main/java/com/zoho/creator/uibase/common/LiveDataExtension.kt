/*
 * Observes a LiveData of ViewModelEvent, calling the callback only when getContentIfNotHandled
 * returns non-null content, and skipping null.
 */
package com.zoho.creator.uibase.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.zoho.creator.uibase.ViewModelEvent

fun <T> LiveData<ViewModelEvent<T>>.observerEvent(
    owner: LifecycleOwner,
    onEventUnHandled: (T) -> Unit
) {
    observe(owner, Observer {
        it.getContentIfNotHandled()?.let { data ->
            onEventUnHandled(data)
        }
    })
}
