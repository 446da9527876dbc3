// Stand-in for xldutils' callPhone helper: opens the dialer with a number filled in.
package cn.sinata.xldutils.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.callPhone(phone: String?) {
    if (phone.isNullOrEmpty()) return
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

@JvmName("callPhoneOn")
fun callPhone(context: Context, phone: String?) = context.callPhone(phone)
