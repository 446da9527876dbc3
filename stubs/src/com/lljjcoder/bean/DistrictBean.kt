// Stand-in for the city picker's DistrictBean: a district (id is its administrative code).
package com.lljjcoder.bean

class DistrictBean(val id: String, val name: String)
