/*
 * Stateless singleton dialog action that, when invoked, posts BaseEvent(10000) on the default
 * EventBus.
 */
package com.gartazo.driver.ui.main

import com.gartazo.driver.base.BaseEvent

import org.greenrobot.eventbus.EventBus

internal object VersionPostEventCallback : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(BaseEvent(10000))
    }
}
