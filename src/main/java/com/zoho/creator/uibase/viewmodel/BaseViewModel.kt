/*
 * Abstract AndroidViewModel base that gives each subclass one observable, mutable LiveData holding
 * a Resource of String.
 */
package com.zoho.creator.uibase.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.zoho.creator.uibase.common.Resource

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val screenResource = MutableLiveData<Resource<String>>()

}
