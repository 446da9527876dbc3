// Stand-in for rxnetty's NettyClient: a line-based TCP client (java.net.Socket on background threads) that sends newline-terminated text and hands each received line to its listeners on the main thread.
package cn.sinata.rxnetty

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class NettyClient private constructor() {

    companion object {
        private const val TAG = "NettyClient"
        private const val CONNECT_TIMEOUT_MS = 10_000
        private const val RECONNECT_DELAY_MS = 5_000L
        private val shared by lazy { NettyClient() }

        @JvmStatic
        fun getInstance(): NettyClient = shared
    }

    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val writer = Executors.newSingleThreadExecutor { r ->
        Thread(r, "NettyClient-writer").apply { isDaemon = true }
    }
    private val messageListeners = CopyOnWriteArrayList<OnMessageListener>()
    @Volatile private var connectListener: OnConnectListener? = null

    @Volatile private var host = ""
    @Volatile private var port = 0
    @Volatile private var autoReconnect = false
    @Volatile private var running = false

    private var socket: Socket? = null
    private var output: BufferedWriter? = null
    private var connecting = false

    private val reconnectTask = Runnable { if (running) connect() }

    fun init(context: Context, host: String, port: Int, autoReconnect: Boolean) {
        // The client follows the running app: a new app's init drops the previous one's connection and listeners.
        stopService()
        messageListeners.clear()
        connectListener = null
        this.host = host
        this.port = port
        this.autoReconnect = autoReconnect
    }

    fun addOnMessageListener(listener: OnMessageListener) {
        messageListeners.addIfAbsent(listener)
    }

    fun setOnConnectListener(listener: OnConnectListener?) {
        connectListener = listener
    }

    fun startService() {
        running = true
        connect()
    }

    fun stopService() {
        running = false
        mainHandler.removeCallbacks(reconnectTask)
        closeSocket()
    }

    fun checkNettyState() {
        if (!isConnected()) startService()
    }

    fun isConnected(): Boolean = synchronized(lock) {
        val s = socket
        s != null && s.isConnected && !s.isClosed
    }

    fun sendMessage(msg: String) {
        writer.execute {
            val out = synchronized(lock) { output } ?: return@execute
            try {
                out.write(msg)
                out.write("\n")
                out.flush()
            } catch (e: IOException) {
                Log.w(TAG, "send failed: ${e.message}")
                closeSocket()
            }
        }
    }

    private fun connect() {
        val target = synchronized(lock) {
            val s = socket
            if (connecting || host.isEmpty() || (s != null && s.isConnected && !s.isClosed)) return
            connecting = true
            host to port
        }
        Thread({ runConnection(target.first, target.second) }, "NettyClient-reader")
            .apply { isDaemon = true }
            .start()
    }

    private fun runConnection(targetHost: String, targetPort: Int) {
        val s = Socket()
        try {
            s.connect(InetSocketAddress(targetHost, targetPort), CONNECT_TIMEOUT_MS)
            val out = BufferedWriter(OutputStreamWriter(s.getOutputStream(), Charsets.UTF_8))
            synchronized(lock) {
                connecting = false
                if (!running) return
                socket = s
                output = out
            }
            mainHandler.post { connectListener?.onConnected() }
            val reader = BufferedReader(InputStreamReader(s.getInputStream(), Charsets.UTF_8))
            while (true) {
                val line = reader.readLine() ?: break
                if (line.isBlank()) continue
                mainHandler.post { messageListeners.forEach { it.onMessageReceived(line) } }
            }
        } catch (e: IOException) {
            Log.w(TAG, "connection to $targetHost:$targetPort ended: ${e.message}")
        } finally {
            synchronized(lock) {
                connecting = false
                if (socket === s) {
                    socket = null
                    output = null
                }
            }
            try {
                s.close()
            } catch (ignored: IOException) {
            }
            if (running && autoReconnect) {
                mainHandler.removeCallbacks(reconnectTask)
                mainHandler.postDelayed(reconnectTask, RECONNECT_DELAY_MS)
            }
        }
    }

    private fun closeSocket() {
        synchronized(lock) {
            try {
                socket?.close()
            } catch (ignored: IOException) {
            }
            socket = null
            output = null
        }
    }
}
