/*
 * Parses the served-cities reply into a two-level list: each city entry carries its name plus the
 * id and name of every pick-up site.
 */
package com.gartazo.driver.bean

/**
 * Cities that are served, each with its pick-up sites.
 */
data class SitePointBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    data class DataBean(
        var name: String = "",
        var sites: MutableList<SitesBean> = ArrayList()
    ) {
        data class SitesBean(
            var id: Int = 0,
            var name: String = ""
        )
    }
}
