/*
 * Property-style getters over getToken, getUserId and getMapByAny, evaluated again on every read.
 * The JvmName annotations give Java callers distinct getter names.
 */
package com.gartazo.driver.netUtls

/** The signed-in driver's token, "" when signed out. */
val token: String
    @JvmName("currentToken") get() = getToken()

/** The signed-in driver's id, -1 when signed out. */
val userId: Int
    @JvmName("currentUserId") get() = getUserId()

/** A new, empty request map. */
val mapByAny: HashMap<String, Any>
    @JvmName("newMapByAny") get() = getMapByAny()
