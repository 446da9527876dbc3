/*
 * Supplies a new CityOverMoneyAdapter instance each time it is invoked.
 */
package com.gartazo.driver.ui.to_city

import com.gartazo.driver.ui.adapter.CityOverMoneyAdapter

internal object OverAdapterFactory : () -> CityOverMoneyAdapter {
    override fun invoke(): CityOverMoneyAdapter = CityOverMoneyAdapter()
}
