/*
 * Supplies a new TripItemAdapter instance each time it is invoked.
 */
package com.gartazo.driver.ui.to_city

import com.gartazo.driver.ui.adapter.TripItemAdapter

internal object TripItemAdapterFactory : () -> TripItemAdapter {
    override fun invoke() = TripItemAdapter()
}
