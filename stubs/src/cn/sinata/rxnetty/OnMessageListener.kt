// Stand-in for rxnetty's OnMessageListener: receives each text line the socket server sends.
package cn.sinata.rxnetty

interface OnMessageListener {
    fun onMessageReceived(data: String?)
}
