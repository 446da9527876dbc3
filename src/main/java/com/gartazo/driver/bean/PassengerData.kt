/*
 * Holds one passenger's fields as non-null strings, including ids, name, phone and last taxi time.
 */
package com.gartazo.driver.bean

data class PassengerData(
        val id: String,
        val lastTaxiTime: String,
        val name: String,
        val number: String,
        val phone: String,
        val userId: String,
        val userType: String
)
