/*
 * Each validator answers false on null or bad input instead of throwing. It first checks the shape
 * with a regex, then does arithmetic: a real date and a check character for IDs, the Luhn sum for
 * cards.
 */
package com.gartazo.driver.utils

import java.text.SimpleDateFormat
import java.util.Locale

object PhoneCheckUtil {
    private val PHONE = Regex("^1[3-9]\\d{9}$")
    private val ID_CARD = Regex("^\\d{17}[\\dXx]$")
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /** Mainland mobile number: 11 digits starting with 13-19. */
    @JvmStatic
    fun phoneCheck(phone: String?): Boolean = phone != null && PHONE.matches(phone)

    /** 18-character resident ID: a real birth date and the ISO 7064 check character. */
    @JvmStatic
    fun isLegalId(id: String?): Boolean {
        if (id == null || !ID_CARD.matches(id)) return false
        val birth = id.substring(6, 14)
        // Non-lenient, so a 31st in a 30-day month fails to parse instead of rolling into the next
        // month.
        val format = SimpleDateFormat("yyyyMMdd", Locale.US).apply { isLenient = false }
        val date = try {
            format.parse(birth)
        } catch (e: Exception) {
            null
        } ?: return false
        if (date.time > System.currentTimeMillis()) return false
        var sum = 0
        for (i in 0 until 17) sum += (id[i] - '0') * WEIGHTS[i]
        // For example, a weighted sum of 13 gives 13 % 11 = 2, so the last character must be X. A
        // lowercase x also passes because uppercaseChar folds it.
        return CHECK_CODES[sum % 11] == id[17].uppercaseChar()
    }

    /** Bank card number: 12-19 digits passing the Luhn check. */
    @JvmStatic
    fun checkBankCard(card: String?): Boolean {
        if (card == null || card.length !in 12..19 || !card.all { it in '0'..'9' }) return false
        var sum = 0
        var double = false
        // Walks from the rightmost check digit leftward, doubling every second digit starting with
        // the one just left of it.
        for (i in card.length - 1 downTo 0) {
            var d = card[i] - '0'
            if (double) {
                d *= 2
                // Doubling 8 gives 16, and 16 - 9 = 7, the same as adding its digits 1 + 6.
                if (d > 9) d -= 9
            }
            sum += d
            double = !double
        }
        return sum % 10 == 0
    }
}
