/*
 * Lists the user's bank cards, and each row has delete and change buttons. Delete asks for
 * confirmation, calls the delete API, and on success drops the card from the adapter's list.
 * Change opens the card password check screen with the selected card.
 */
package com.gartazo.driver.ui.adapter

import android.view.View

import cn.sinata.xldutils.utils.clickDelay

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.CardListBean
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.card.VerifyCardPwdActivity
import kotlinx.android.synthetic.main.item_card_list.view.*

import org.jetbrains.anko.startActivity

class CardListAdapter : BaseRvAdapter<CardListBean.DataBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CardListBean.DataBean?) {
        holder?.let {
            // item!! throws if the base adapter passes a null item.
            it.itemView.tv_card_name.text = item!!.bank
            it.itemView.tv_card_num.text = item.code
            it.itemView.btn_delete.clickDelay {
                // The first callback is empty, and only the second lambda runs the delete request.
                DialogUtil.getDelAndSureDialog(context, "是否删除此银行卡", {}, {
                    val map = getMapByAny()
                    map["id"] = item.id
                    callNet(context, Api.delBankCard, map, { _ ->
                        data.remove(item)
                        notifyDataSetChanged()
                        toast("删除成功")
                    })
                })
            }
            it.itemView.btn_change.clickDelay {
                // Anko passes the card as extra "data", so DataBean must be Serializable or
                // Parcelable or the call throws.
                context.startActivity<VerifyCardPwdActivity>("data" to item)
            }
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_card_list
}
