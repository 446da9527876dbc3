/*
 * Brands and models share this shape, with each entry only an id and a display name.
 */
package com.gartazo.driver.bean

/**
 * Car brands (Api.baseQueryAllBrand) or the models of one brand (Api.baseQueryCarModel).
 */
data class AllCarBean(
    var code: Int = 0,
    var msg: String = "",
    var data: List<DataBean> = ArrayList()
) {
    data class DataBean(
        var id: Int = 0,
        var name: String = ""
    )
}
