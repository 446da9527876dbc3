/*
 * Response wrapper holding a code, a message and BillData entries.
 */
package com.gartazo.driver.bean

data class BillListBean(
        val code: Int,
        val data: List<BillData>,
        val msg: String
)
