/*
 * Groups six String fields, and equals, hashCode and toString use all six, token included.
 */
package com.gartazo.driver.bean

data class WorkData(
    val appid: String,
    val id: String,
    val jumpCode: String,
    val serverId: String,
    val terminalId: String,
    val token: String
)
