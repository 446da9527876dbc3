// Stand-in for xldutils' console logging helpers: print to standard error or standard output.
package cn.sinata.xldutils.utils

fun Any?.sysErr() {
    System.err.println(this)
}

@JvmName("sysErrOf")
fun sysErr(msg: Any?) {
    System.err.println(msg)
}

fun sysInfo(msg: Any?) {
    println(msg)
}
