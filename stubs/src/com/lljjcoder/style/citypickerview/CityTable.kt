// Stand-in for the city picker's bundled region data: a few provinces, cities and districts with their administrative codes.
package com.lljjcoder.style.citypickerview

import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

internal object CityTable {
    private fun p(id: String, name: String, vararg cities: CityBean) = ProvinceBean(id, name, cities.toList())
    private fun c(id: String, name: String, vararg districts: DistrictBean) = CityBean(id, name, districts.toList())
    private fun d(id: String, name: String) = DistrictBean(id, name)

    /**
     * The library's picker offers every province, city and district of China; this list holds only
     * three mainland provinces with eleven districts.
     */
    private val mainland = listOf(
        p("110000", "北京市",
            c("110100", "北京市", d("110101", "东城区"), d("110102", "西城区"), d("110105", "朝阳区"))),
        p("440000", "广东省",
            c("440100", "广州市", d("440104", "越秀区"), d("440106", "天河区")),
            c("440300", "深圳市", d("440304", "福田区"), d("440305", "南山区"))),
        p("520000", "贵州省",
            c("520100", "贵阳市", d("520102", "南明区"), d("520103", "云岩区")),
            c("520300", "遵义市", d("520302", "红花岗区"), d("520303", "汇川区"))),
    )

    // Hong Kong, Macau and Taiwan, shown only when CityConfig.isShowGAT.
    private val gat = listOf(
        p("810000", "香港特别行政区", c("810100", "香港特别行政区", d("810101", "中西区"), d("810102", "湾仔区"))),
        p("820000", "澳门特别行政区", c("820100", "澳门特别行政区", d("820101", "花地玛堂区"))),
        p("710000", "台湾省", c("710100", "台北市", d("710101", "中正区"))),
    )

    fun provinces(withGAT: Boolean): List<ProvinceBean> = if (withGAT) mainland + gat else mainland
}
