/*
 * Runs one TCP client that connects to a debug host on port 61888, reads semicolon-separated text
 * commands, and passes each one to OfDebugCommandHandler. State changes and parsed commands go to
 * a single listener. connect() starts a background HandlerThread that runs ConnectTask; once
 * connected, ConnectTask starts a separate read thread running ReadLoop. The state, socket,
 * streams and parser are fields of this object shared by the caller's thread, the handler thread
 * and the read thread. disconnect() closes the socket, which ends a blocked read, stops the
 * handler thread and resets the state, after which connect() can run again.
 */
package com.bi.minivideo.ofdebug

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.bi.minivideo.i.EffectStorage
import com.yy.mobile.util.log.MLog
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.charset.Charset

object OfDebugClient {
    private const val TAG = "OfDebugClient"

    /**
     * These internal states never reach listeners directly; toEvent maps them to EVENT_ codes
     * first.
     */
    private const val STATE_DISCONNECT = 0
    private const val STATE_CONNECTING = 1
    private const val STATE_CONNECTED = 2

    /**
     * Codes sent to the listener; EVENT_CMD carries a parsed command and the others report
     * connection state.
     */
    private const val EVENT_DISCONNECT = 0
    private const val EVENT_CONNECTED = 1
    private const val EVENT_CONNECTING = 2
    private const val EVENT_CMD = 3

    private var handler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var socket: Socket? = null
    private var readThread: Thread? = null

    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null

    private var commandParser: OfDebugCommandHandler? = null

    /**
     * Only one listener exists: setListener replaces any earlier one, and null stops delivery.
     */
    private var listener: ((OfDebugEvent) -> Unit)? = null

    var state = STATE_DISCONNECT
        /**
         * The listener fires only when the value actually changes, and it runs on whichever thread
         * assigns the state.
         */
        private set(value) {
            if (field != value) {
                field = value
                listener?.invoke(OfDebugEvent(value.toEvent()))
            }
        }

    @Synchronized
    fun connect(ip: String) {
        // The check and the set below run under the object lock, so a second connect() while
        // connecting or connected only logs and returns.
        if (state != STATE_DISCONNECT) {
            MLog.warn(TAG, "already connecting")
            return
        }
        state = STATE_CONNECTING

        val targetDir = EffectStorage.getStoragePath() + "/debug"
        // A new parser is created on each connect, so the current effect name from an earlier
        // session is not kept.
        commandParser = OfDebugCommandHandler(targetDir)

        MLog.info(TAG, "start connect")
        handlerThread = HandlerThread("OfDebugClient", Process.THREAD_PRIORITY_BACKGROUND).apply { start() }
        handler = Handler(handlerThread!!.looper).apply { post(ConnectTask(ip)) }
    }

    /** Closes the connection (its read loop ends) and goes back to disconnected. */
    fun disconnect() {
        try {
            socket?.close()
        } catch (e: IOException) {
            MLog.error(TAG, "error when close socket", e)
        }
        // quitSafely lets tasks that are already due finish and then stops the looper; the next
        // connect() creates a new thread.
        handlerThread?.quitSafely()
        state = STATE_DISCONNECT
    }

    fun setListener(listener: ((OfDebugEvent) -> Unit)?) {
        this.listener = listener
    }

    // Maps a connection state to the event value sent to the listener
    private fun Int.toEvent(): Int {
        // State and event numbers differ: STATE_CONNECTING (1) becomes EVENT_CONNECTING (2), and
        // STATE_CONNECTED (2) becomes EVENT_CONNECTED (1).
        return when (this) {
            STATE_DISCONNECT -> EVENT_DISCONNECT
            STATE_CONNECTING -> EVENT_CONNECTING
            STATE_CONNECTED -> EVENT_CONNECTED
            else -> EVENT_DISCONNECT
        }
    }

    private class ConnectTask(private val ip: String) : Runnable {

        override fun run() {
            state = STATE_CONNECTING

            // Each attempt uses a fresh socket; connect errors are only logged, and isConnected
            // below decides the outcome.
            socket = Socket()
            try {
                val address = InetAddress.getByName(ip)
                // Blocks the handler thread for at most 5000 ms while the connection is attempted.
                socket!!.connect(InetSocketAddress(address, 61888), 5000)
            } catch (timeout: SocketTimeoutException) {
                MLog.error(TAG, "connect timeout", timeout)
            } catch (e: IOException) {
                MLog.error(TAG, "connect failed", e)
            }

            if (socket!!.isConnected) {
                try {
                    outputStream = socket!!.getOutputStream()
                    inputStream = socket!!.getInputStream()

                    MLog.info(TAG, "connected")

                    state = STATE_CONNECTED
                    // Reads run on their own thread because the loop blocks until the stream ends
                    // and would otherwise stall the handler thread.
                    readThread = Thread(ReadLoop())
                    readThread!!.start()
                } catch (e: IOException) {
                    MLog.error(TAG, "error when get streams", e)

                    state = STATE_DISCONNECT

                    try {
                        socket!!.close()
                    } catch (e: IOException) {
                        MLog.error(TAG, "error when close socket", e)
                    }
                }
            } else {
                MLog.warn(TAG, "connect failed")
                // Closes the unconnected socket, stops the handler thread and returns the state to
                // disconnected.
                disconnect()
            }
        }
    }

    private class WriteTask(private val text: String) : Runnable {
        override fun run() {
            try {
                outputStream!!.write(text.toByteArray())
                outputStream!!.flush()
            } catch (e: IOException) {
                MLog.error(TAG, "error when write stream", e)
            }
        }
    }

    private class ReadLoop : Runnable {
        override fun run() {
            if (state != STATE_CONNECTED && socket!!.isConnected) {
                MLog.warn(TAG, "not connected")
                return
            }

            try {
                // Each read returns up to 64K chars, so one command may span several reads, or one
                // read may hold several commands.
                val buffer = CharArray(1024 * 64)
                val reader = InputStreamReader(inputStream!!, Charset.forName("UTF-8"))
                var length: Int
                var text: String
                // Holds the unfinished command carried over from the previous read
                var builder = StringBuilder()

                while (true) {
                    length = reader.read(buffer)
                    // A value of -1 means the host closed the stream, so the client tears down the
                    // connection.
                    if (length == -1) {
                        MLog.info(TAG, "read end")
                        disconnect()
                        break
                    } else {
                        text = String(buffer, 0, length)
                        // Example: the chunk "a;b;c" splits into a, b and c. Then a and b, each
                        // prefixed with any text carried over, are parsed, and c is kept in
                        // builder for the next read. A chunk without ';' yields a single part,
                        // which is appended whole.
                        val split = text.split(';')
                        if (split.size > 1) {
                            split.forEachIndexed { index, s ->
                                text = s
                                if (index != split.size - 1) {
                                    val command = builder.append(text).toString()
                                    MLog.info(TAG, "receive [cmd:%s]", command)

                                    val cmd = commandParser!!.parseCommand(command)

                                    if (cmd != null) {
                                        val event = OfDebugEvent(EVENT_CMD)
                                        event.setCmd(cmd)
                                        listener?.invoke(event)
                                    }
                                }
                                // The builder is cleared after every part, so the carry-over for
                                // the next read holds only the last part.
                                builder = StringBuilder()
                            }
                        }
                        builder.append(text)
                    }
                }
            } catch (e: IOException) {
                // Closing the socket from disconnect() ends up here and ends the read thread.
                MLog.error(TAG, "error when read stream", e)
            }
        }
    }
}
