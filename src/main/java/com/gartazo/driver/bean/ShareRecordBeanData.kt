/*
 * Holds one share record: avatar, integer id, insert time, name and phone.
 */
package com.gartazo.driver.bean

data class ShareRecordBeanData(
        val avatar: String,
        val id: Int,
        val insertTime: String,
        val name: String,
        val phone: String
)
