// Stand-in for the JPush SDK's TagAliasCallback (push is an outside service): told the result of an alias request.
package cn.jpush.android.api

interface TagAliasCallback {
    fun gotResult(code: Int, alias: String?, tags: Set<String>?)
}
