/*
 * Contract for supplying the user id, getAppJid value and home id as strings.
 */
package com.ge.commonframework.websocket.util

interface UserInformation {

    /**
     *  User information getter
     */
    fun getUserId_2(): String

    fun getAppJid(): String

    fun getHomeId(): String

}
