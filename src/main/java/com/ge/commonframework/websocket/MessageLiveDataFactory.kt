/*
 * Each invocation builds a new MutableLiveData of String, with no value set yet.
 */
package com.ge.commonframework.websocket

import androidx.lifecycle.MutableLiveData

internal object MessageLiveDataFactory : Function0<MutableLiveData<String>> by { MutableLiveData() }
