/*
 * Unlike the other replies, msg here is an object holding the card's id, name and sex.
 */
package com.gartazo.driver.bean

/**
 * ID-card OCR ("sfzread") answer: msg holds what was read from the card; an empty id means nothing was read.
 */
data class FaceBean(
    var msg: MsgBean = MsgBean()
) {
    data class MsgBean(
        var id: String = "",
        var name: String = "",
        var sex: String = ""
    )
}
