// Stand-in for the city picker's ProvinceBean: a province with its cities.
package com.lljjcoder.bean

class ProvinceBean(val id: String, val name: String, val cityList: List<CityBean>)
