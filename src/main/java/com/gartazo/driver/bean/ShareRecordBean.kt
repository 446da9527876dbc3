/*
 * Keeps a private code and message plus a mutable record list that starts empty.
 */
package com.gartazo.driver.bean

class ShareRecordBean {

    private var code:Int = 0
    private var msg:String?=null

    val data:MutableList<ShareRecordBeanData> = ArrayList()

}
