package com.gartazo.driver.bean

import java.io.Serializable

/**
 * Api.queryBankCard: the driver's bank cards. A card travels between screens as a Serializable extra.
 */
data class CardListBean(
    var code: Int = 0,
    var msg: String = "",
    var data: MutableList<DataBean> = ArrayList()
) {
    /**
     * bank is the bank's name, bankName the opening branch, code the card number, name the holder.
     */
    data class DataBean(
        var id: Int = 0,
        var name: String = "",
        var code: String = "",
        var bank: String = "",
        var bankName: String = ""
    ) : Serializable
}
