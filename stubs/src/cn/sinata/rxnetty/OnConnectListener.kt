// Stand-in for rxnetty's OnConnectListener: told each time the socket connects.
package cn.sinata.rxnetty

interface OnConnectListener {
    fun onConnected()
}
