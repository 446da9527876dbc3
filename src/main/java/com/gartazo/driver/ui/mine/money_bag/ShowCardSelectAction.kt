/*
 * Opens a popup listing the user's bank cards. It sets up the list with an empty
 * CardListPopAdapter, makes the close view dismiss the popup and requests the cards. It then shows
 * the popup anchored to the window's decor view while BankCardListCallback loads the reply into
 * the adapter.
 */
package com.gartazo.driver.ui.mine.money_bag

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import com.gartazo.driver.R
import com.gartazo.driver.netUtls.Api
import com.gartazo.driver.netUtls.callNet
import com.gartazo.driver.netUtls.getMapByAny
import com.gartazo.driver.ui.DialogUtil
import com.gartazo.driver.ui.adapter.CardListPopAdapter

class ShowCardSelectAction(val activity: ApplyMoneyActivity) : () -> Unit {
    override fun invoke() {
        val pop = DialogUtil.getPopupwindow(activity, R.layout.item_card_select)
        pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_card).layoutManager = LinearLayoutManager(activity)
        val adapter = CardListPopAdapter()
        pop.contentView.findViewById<RecyclerView>(R.id.recycler_view_card).adapter = adapter
        pop.contentView.findViewById<View>(R.id.view_close).clickDelay(DismissPopupAction(pop))

        // Only the first page is requested, with 10 cards per page, and no further pages are
        // loaded.
        val map = getMapByAny()
        map["pageNum"] = 1
        map["size"] = 10
        callNet(activity, Api.queryBankCard, map, BankCardListCallback(this, adapter, pop), DismissOnErrorCallback(pop))
        pop.showDown(activity.window.decorView)
    }
}
