/*
 * Plain data holder for one record with start and end location fields, start and end times, price,
 * status and remark, where every property is nullable and defaults to null.
 */
package com.gartazo.driver.bean

/**
 * Because every parameter has a default, a record can be built with only the fields a source
 * supplies.
 */
data class XingchengData(
    val id: Int? =null,
    val companyId: Int? =null,
    val code: String? =null,
    val startSiteId: Int? = null,
    val sprovince: String? =null,
    val scity: String? =null,
    val sdistrict: String? =null,
    val stown: String? =null,
    val startRegion: String? =null,
    val startAddress: String? =null,
    val startName: String? =null,
    val endSiteId: Int? =null,
    val eprovince: String? =null,
    val ecity: String? =null,
    val edistrict: String? =null,
    val etown: String? =null,
    val endAddress: String? =null,
    val endRegion: String? =null,
    val endName: String? =null,
    val startTime: String? =null,
    val endTime: String? =null,
    val minutes: String? = null,
    val price: Double? = null,
    val orderDays: Int? =null,
    val status: Int? =null,
    val remark: String? =null
)
