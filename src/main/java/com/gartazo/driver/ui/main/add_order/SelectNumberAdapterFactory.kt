/*
 * Zero-argument factory that returns a new SelectNumberAdapter on every call.
 */
package com.gartazo.driver.ui.main.add_order

import com.gartazo.driver.ui.adapter.SelectNumberAdapter

object SelectNumberAdapterFactory : () -> SelectNumberAdapter {
    override fun invoke(): SelectNumberAdapter {
        return SelectNumberAdapter()
    }

}
