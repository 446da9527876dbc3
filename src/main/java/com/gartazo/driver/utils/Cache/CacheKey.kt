/*
 * Wraps CacheUtil's string store as typed getters and setters for the signed-in driver, cached
 * user profiles and per-type search-site history, turning objects into JSON with Gson. Reads never
 * return null: a missing or empty entry becomes an empty string, an empty list or a new
 * UserInfoBean. Per-user profiles are keyed by the MD5 of the id, so the writer and the reader
 * must hash the same text. Site history is read and rewritten as a whole list under "searchSite"
 * plus the type.
 */
package com.gartazo.driver.utils.Cache

import cn.sinata.xldutils.utils.Md5
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartazo.driver.bean.UserInfoBean
import com.gartazo.driver.ui.adapter.SearchSitedapter.SiteBean

object CacheKey {
    /** The signed-in driver's id as cached at login, "" when signed out. */
    val userId: String
        @JvmName("userIdValue") get() = getUserId()

    /** The cached profile of the signed-in driver. */
    val userInfo: UserInfoBean
        @JvmName("userInfoValue") get() = getUserInfo()

    /**
     * A missing or empty "userInfo" entry gives a new bean with register set to false, which
     * callers can use as the signed-out state; the return inside apply leaves the whole method.
     */
    fun getUserInfo(): UserInfoBean {
        CacheUtil.get().getAsString("userInfo")?.apply {
            return if (this.isEmpty()) {
                UserInfoBean().apply { register = false }
            } else {
                Gson().fromJson<UserInfoBean>(this, UserInfoBean::class.java)
            }
        }
        return UserInfoBean().apply { register = false }

    }

    fun saveUserInfo(bean: UserInfoBean) {
        putKeyStr("userInfo", Gson().toJson(bean))

    }

    fun getKeyStr(key: String): String {
        return CacheUtil.get().getAsString(key) ?: ""
    }

    fun putKeyStr(key: String, value: String) {
        return CacheUtil.get().put(key, value)
    }

    fun cacheUserById(user: UserInfoBean) {
        // The key is the MD5 of id.toString(), while getUserById hashes its argument as given, so
        // an id of 42 must be looked up as "42".
        putKeyStr(Md5.getMd5Value(user.id.toString()), Gson().toJson(user))
    }

    fun getUserById(id: String): UserInfoBean {
        CacheUtil.get().getAsString(Md5.getMd5Value(id))?.apply {
            // Unlike getUserInfo, this fallback bean leaves register at its default value.
            return if (this.isEmpty()) UserInfoBean() else Gson().fromJson(this, UserInfoBean::class.java)
        }
        return UserInfoBean()
    }

    //获取用户ID
    fun getUserId(): String {
        return getKeyStr("userId")
    }

    //获取产品标志
    fun getAppId(): String {
        return getKeyStr("appid")
    }

    //获取用户Token
    fun getToken(): String {
        return getKeyStr("token")
    }

    //获取服务标志
    fun getServerId(): String {
        return getKeyStr("serverId")
    }

    //获取终端名称
    fun getTerminalName(): String {
        return getKeyStr("terminalName")
    }

    /**
     * The type is written onto the caller's bean. Any stored entry with the same site value is
     * dropped and the bean is added at the end, so saving A over [A, B] gives [B, A].
     */
    fun saveSiteList(site: SiteBean, type: String) {
        site.type = type
        val siteList = getSiteList(type)
        val list = ArrayList<SiteBean>()
        siteList.forEach {
            if (it.site != site.site) {
                list.add(it)
            }

        }
        list.add(site)
        putKeyStr("searchSite$type", Gson().toJson(list))
    }

    fun getSiteList(type: String): List<SiteBean> {
        getKeyStr("searchSite$type").let {
            if (it.isNotEmpty()) {
                // Entries are filtered by type again, even though each type already has its own
                // key.
                val obj = Gson().fromJson<List<SiteBean>>(it, object : TypeToken<List<SiteBean>>() {}.type)
                val list = ArrayList<SiteBean>()
                obj.forEach {
                    if (it.type == type) {
                        list.add(it)
                    }
                }
                return list
            }
        }
        return ArrayList<SiteBean>()

    }
}
