/*
 * Extension that forwards a Scarlet lifecycle state into a LifecycleRegistry through onNext.
 */
package com.ge.commonframework.websocket.util

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

fun LifecycleRegistry.setState(state: Lifecycle.State) {
    this.onNext(state)
}
