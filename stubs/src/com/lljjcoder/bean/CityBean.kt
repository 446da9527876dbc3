// Stand-in for the city picker's CityBean: a city with its districts.
package com.lljjcoder.bean

class CityBean(val id: String, val name: String, val cityList: List<DistrictBean>)
