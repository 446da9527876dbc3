/*
 * Adapter that maps UserInfoBean to item_citylist. It always reports ten items and binds nothing
 * on each row.
 */
package com.gartazo.driver.base.test

import android.view.View

import com.gartazo.driver.R
import com.gartazo.driver.base.BaseRvAdapter
import com.gartazo.driver.base.BaseViewHolder
import com.gartazo.driver.bean.UserInfoBean

/**
 * 测试适配器
 */
class TestAdapter : BaseRvAdapter<UserInfoBean>() {
    override fun onBindItem(holder: BaseViewHolder, view: View, item: UserInfoBean) {}

    override fun getDataItemCount(): Int {
        return 10
    }

    override fun getLayoutResId(viewType: Int): Int {
         return R.layout.item_citylist
    }
}
