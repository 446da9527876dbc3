// Stand-in for the city picker's selection callback, plus a factory taking the chosen names and the district id.
package com.lljjcoder.Interface

import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

abstract class OnCityItemClickListener {
    open fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {}
}

fun OnCityItemClickListener(
    onPicked: (province: String, city: String, district: String, districtId: String) -> Unit
): OnCityItemClickListener = object : OnCityItemClickListener() {
    override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
        onPicked(province!!.name, city!!.name, district!!.name, district.id)
    }
}
