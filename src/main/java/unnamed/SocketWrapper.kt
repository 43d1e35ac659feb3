/*
 * Wraps a socket.io client so callers can send an action and suspend until its answer arrives,
 * while connection events become callbacks for a subclass. A send goes from the emitAsync family
 * into emitAsyncImpl, which ties a once-listener for the same-named reply, an ack and a timeout
 * handler to one CompletableDeferred. It then enters sendByState, which emits only when the state
 * and the suspended flag allow and otherwise retries every 5 seconds through scheduleRetry.
 * Lifecycle events registered in connect pass through handleEvent, which updates state and the
 * timestamps that debounce callbacks, and through throttledEmit to onSocketEvent. connect must run
 * first: until then socket is null, so onEvent registers nothing and a send waits up to 30 seconds
 * and then fails.
 */
package unnamed

import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.lang.reflect.Type
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

abstract class SocketWrapper {

    /**
     * Replaced by each connect call, so listeners added through onEvent belong only to the socket
     * that was current at that moment.
     */
    private var socket: Socket? = null
    private lateinit var gson: Gson

    /**
     * Wall-clock milliseconds of the last accepted connect; 0 means none since the latest
     * connect() call, which makes the next connect call onConnected rather than onReconnected.
     */
    private var lastConnectTime = 0L
    private var lastDisconnectTime = 0L
    /**
     * Compared with lastDisconnectTime: onReconnecting fires only once errors have gone on for
     * more than 25000 ms past the disconnect.
     */
    private var lastErrorTime = 0L
    private var errorCount = 0
    /**
     * Counts requests that ran out of retries while autoRetry is on; only handleRetryAttempt
     * changes it, so a successful connect does not reset it.
     */
    private var retryCount = 0
    private var autoRetry = false
    /**
     * While connected, only a true value or WOA mode lets a send through; every disconnect sets it
     * back to false, so other modes need setSuspended(true) again after each reconnect.
     */
    private var suspended = false

    private val requestIdKey = "x-request-id"
    private val responseTimeKey = "rpTime"
    /**
     * Extra attempts per request: with the 5000 ms gap in scheduleRetry, 6 gives 7 tries over 30
     * seconds before the request counts as exhausted.
     */
    private val retryLimit = 6

    // 可取消的 Timer: each pending request of an action keeps its own timeout; a reply to the
    // action answers them all and cancels them together.
    private val timers = hashMapOf<String?, CompositeDisposable>()

    // 用于保存尚未确认发送成功的数据（如 refer_user）
    private val pendingValues = hashMapOf<String?, Any?>()


    object EmptyAck : Ack {
        override fun call(vararg args: Any?) {}
    }

    /**
     * Arms a 30000 ms timer for one emitted request; both a normal tick and an error from the
     * timer stream run the timeout handler. Synchronized with cancelTimer2 because both change
     * timers.
     */
    @Synchronized
    private fun scheduleTimeout(action: String?, timeoutCallBack: () -> Unit) {
        val timer = Observable.timer(30000L, TimeUnit.MILLISECONDS)
            .compose(Observables.apply())
            .subscribe({ timeoutCallBack() }, { timeoutCallBack() })

        timers.getOrPut(action) { CompositeDisposable() }.add(timer)
    }

    /**
     * Runs after each accepted connect; it loops over a copy so entries can be removed from
     * pendingValues during the loop, and only the refer_user entry is re-emitted, once, with a
     * no-op ack.
     */
    private fun resendPendingRefer() {
        for ((key, value) in HashMap(pendingValues)) {
            if (key == "refer_user") {
                socket?.emit(key, arrayOf(value), SocketWrapper.EmptyAck)
                pendingValues.remove(key)
            }
        }
    }


    /**
     * A null action disposes the timers of every action; runCatching swallows any failure from
     * dispose or remove.
     */
    @Synchronized
    fun cancelTimer2(action: String?) {
        if (action != null) {
            timers[action]?.runCatching {
                dispose()
                timers.remove(action)
            }?.onFailure { }
        } else {
            timers.values.forEach { it.dispose() }
            timers.clear()
        }
    }

    /** 重试用尽后计数：超过5次时重连，超过20次时放弃 */
    private fun handleRetryAttempt() {
        // Worked count under autoRetry: exhausted requests 1 to 5 are only counted, 6 to 20 each
        // force a disconnect and connect, and the 21st resets the count to 0 and calls onGiveUp.
        if (!autoRetry) return
        retryCount++
        if (5 < retryCount) {
            if (20 < retryCount) {
                retryCount = 0
                onGiveUp()
            } else {
                socket?.disconnect()
                socket?.connect()
            }
        }
    }


    // 发送模式：影响回调行为
    enum class EmitMode {
        ON,     // 注册一次性响应监听
        WOO,    // 不注册响应监听，只依赖 ack 回调
        WOOL,   // 同 WOO
        /**
         * The only mode whose timeout handler leaves the caller waiting instead of failing it.
         */
        WOE,    // 超时不抛出异常
        /**
         * The only mode that emits while connected with suspended false; all others wait in the
         * retry loop.
         */
        WOA,    // 未设置 suspended 时也直接发送
    }

    companion object {

        private fun dispatch(
            zt: SocketWrapper,
            action: String?,
            any: Any?,
            mode: EmitMode?,
            timeout: Boolean,
            retries: Int,
            ack: Ack,
            timeoutCallBack: () -> Unit
        ) {
            zt.sendByState(action, any, mode, timeout, retries, ack, timeoutCallBack)
        }


        /**
         * [retries]: 重试次数
         */
        private fun scheduleRetry(
            retries: Int,
            zt: SocketWrapper,
            timeout: Boolean,
            timeoutCallBack: () -> Unit,
            action: String?,
            any: Any?,
            mode: EmitMode?,
            ack: Ack
        ) {
            // Each retry runs in a new CoroutineScope on Dispatchers.IO, so it is not cancelled
            // with the caller. Example: retries 6 leads to calls with 5, 4 down to 0, and a failed
            // call at 0 ends the request.
            if (retries > 0) {
                CoroutineScope(Dispatchers.IO).launch {
                    delay(5000L)
                    dispatch(zt, action, any, mode, timeout, retries - 1, ack, timeoutCallBack)
                }
            } else {
                // An exhausted request feeds the autoRetry counter, and only a request with
                // timeout true gets its handler run to fail the waiting caller.
                zt.handleRetryAttempt()
                if (timeout) timeoutCallBack()
            }
        }


        /**
         * Whichever of reply, ack or timeout completes the deferred first decides the result,
         * since later complete calls on a CompletableDeferred have no effect.
         */
        private suspend fun <S> emitAsyncImpl(
            zt: SocketWrapper,
            action: String?,
            any: Any?,
            mode: EmitMode?,
            type: Type?,
            timeout: Boolean
        ): S? {
            val startTime = System.nanoTime()
            // Polls every 100 ms for up to 30000 ms for connect to create a socket; if none
            // appears, the !! below throws NullPointerException.
            while (zt.socket == null) {
                delay(100)
                val elapsed = System.nanoTime() - startTime
                if (TimeUnit.NANOSECONDS.toMillis(elapsed) >= 30000) break
            }
            val s = zt.socket!!
            val deferred = CompletableDeferred<Any?>()
            // The id is written only into a JSONObject payload; other payload types are sent
            // unchanged.
            val requestId = UUID.randomUUID().toString()

            // 在请求中写入请求ID
            (any as? JSONObject)?.put(zt.requestIdKey, requestId)

            // 监听一次响应事件
            val replyListener = Emitter.Listener { vararg ->
                    zt.cancelTimer2(action)
                    // A reply with no arguments counts as an empty JSON object; a String reply is
                    // passed through as is, anything else is parsed with Gson into type.
                    val response = vararg.firstOrNull() ?: JSONObject()
                    if (!deferred.isCancelled) {
                        val result = if (response is String) response
                        else getGson(zt).fromJson<Any>(response.toString(), type)
                        deferred.complete(result)
                    }
                    // 在响应中记录请求ID和耗时
                    val responseTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)
                    // Id and elapsed time are added after the result was parsed, so they reach
                    // only the RECEIVED notification.
                    if (response is JSONObject) {
                        response.put(getRequestIdKey(zt), requestId)
                            .put(getResponseTimeKey(zt), "$responseTime ms")
                    }
                    notifyEventFor(zt, EventType.RECEIVED, action, response)
            }

            // 若 deferred 被取消则解除监听
            deferred.invokeOnCompletion {
                if (deferred.isCancelled && mode !in listOf(EmitMode.WOO, EmitMode.WOOL)) {
                    s.off(action, replyListener)
                }
            }
            // Each pending request of the action adds its own once-listener, so one reply event
            // reaches all of them.
            if (mode !in listOf(EmitMode.WOO, EmitMode.WOOL)) {
                s.once(action, replyListener)
            }

            // Ack 回调处理
            val ackCallback = object : Ack {
                // For ON, WOE and WOA the ack is ignored unless the action is chat; their answer
                // comes from the reply listener.
                override fun call(vararg args: Any?) {
                    if (deferred.isCancelled) return
                    // chat answers through the ack's second argument and completes only when that
                    // argument is present and non-null.
                    if (action == "chat") {
                        if (args.size > 1 && args[1] != null) {
                            zt.cancelTimer2(action)
                            val result = if (args[1] is String) args[1]
                            else getGson(zt).fromJson<Any>(args[1].toString(), type)
                            deferred.complete(result)
                        }
                    } else if (mode in listOf(EmitMode.WOO, EmitMode.WOOL)) {
                        // Without a reply listener the ack is the answer.
                        zt.cancelTimer2(action)
                        val reply = args.firstOrNull() ?: JSONObject()
                        val result = if (reply is String) reply
                        else getGson(zt).fromJson<Any>(reply.toString(), type)
                        deferred.complete(result)
                    }
                }
            }

            // 超时处理逻辑
            val timeoutHandler = {
                zt.pendingValues.remove(action)
                if (mode !in listOf(EmitMode.WOO, EmitMode.WOOL)) {
                    // Removes this request's listener so a late reply is not parsed for a request
                    // that has already timed out.
                    s.off(action, replyListener)
                }
                if (mode != EmitMode.WOE && deferred.isActive) {
                    deferred.completeExceptionally(TimeoutException("timeout"))
                }
                notifyEventFor(zt, EventType.TIMEOUT, action, any)
            }

            // 发送事件
            dispatch(zt, action, any, mode, timeout, zt.retryLimit, ackCallback, timeoutHandler)

            // 等待结果返回
            return deferred.await() as S?
        }
        private fun getGson(zt: SocketWrapper) = zt.gson
        private fun getRequestIdKey(zt: SocketWrapper) = zt.requestIdKey
        private fun getResponseTimeKey(zt: SocketWrapper) = zt.responseTimeKey
        private fun notifyEventFor(zt: SocketWrapper, type: EventType, action: String?, any: Any?) = zt.notifyEvent(type, action, any)
        private fun forwardEvent(zt: SocketWrapper, action: String, message: String, os: Array<Any?>) = zt.throttledEmit(action, message, os)
        private fun handleSocketEvent(zt: SocketWrapper, action: String, os: Array<Any?>) = zt.handleEvent(action, os)
    }

    /**
     * With more than one argument the last is taken as the sender's ack and answered with the
     * action name; the first argument, or an empty object, is parsed into type before the listener
     * gets it, while the ON notification carries the raw data.
     */
    fun onEvent(action: String, listener: Emitter.Listener, type: Type): SocketWrapper {
        socket?.on(action) { args ->
            // 带 ack 时用 action 应答
            if (args.size > 1) {
                (args[args.size - 1] as Ack).call(action)
            }
            val data = args.firstOrNull() ?: JSONObject()
            val result = gson.fromJson<Any>(data.toString(), type)
            listener.call(result)
            notifyEvent(EventType.ON, action, data)
        }
        return this
    }

    abstract fun onReconnecting(attemptCount: Int)
    abstract fun onError(e: Exception?, attemptCount: Int)
    abstract fun onDisconnect()
    abstract fun onConnected(vararg args: Any?)
    abstract fun onReconnected(vararg args: Any?)

    /**
     * Called on the 21st exhausted request under autoRetry and when the disconnect reason is io
     * server disconnect; empty by default.
     */
    open fun onGiveUp() {}

    /**
     * connect passes connect errors and reconnect errors under the same name as plain errors, and
     * reconnects under the same name as connects, so each pair shares one branch.
     */
    private fun handleEvent(action: String, os: Array<Any?>) {
        when (action) {
            Socket.EVENT_RECONNECTING -> {
                state = ConnectionState.CONNECTING
                // Example: disconnect at t, errors still arriving at t+26000 ms, then
                // onReconnecting gets the attempt number; with no error since the last connect
                // lastErrorTime is 0 and nothing is reported.
                if (lastErrorTime - lastDisconnectTime > 25000L) {
                    onReconnecting(os[0] as Int)
                }
            }

            Socket.EVENT_CONNECT -> {
                // state is set before the 1000 ms debounce, so a duplicate connect or reconnect
                // still marks CONNECTED but skips callbacks and the resend.
                state = ConnectionState.CONNECTED
                val now = System.currentTimeMillis()
                val previousConnectTime = lastConnectTime
                if (now - previousConnectTime < 1000L) return
                lastConnectTime = now
                lastErrorTime = 0L
                errorCount = 0
                lastDisconnectTime = 0L

                if (previousConnectTime > 0L) onReconnected(*os) else onConnected(*os)

                resendPendingRefer()
            }

            Socket.EVENT_DISCONNECT -> {
                state = ConnectionState.DISCONNECTED
                suspended = false
                lastDisconnectTime = System.currentTimeMillis()
                if (os.isNotEmpty() && "io server disconnect".equals(os[0].toString(), ignoreCase = true)) {
                    onGiveUp()
                }
                onDisconnect()

            }


            Socket.EVENT_ERROR -> {
                val now = System.currentTimeMillis()
                if (now - lastErrorTime < 1000L) return
                // An error with no prior disconnect marks the start of the outage for the 25000 ms
                // test in the reconnecting branch.
                if (lastDisconnectTime == 0L) lastDisconnectTime = now
                lastErrorTime = now
                errorCount += 1
                onError(os[0] as? Exception, errorCount)
            }
        }
    }

    // 错误次数超过10次后，每10次才转发一次事件
    private fun throttledEmit(action: String, message: String, os: Array<Any?>) {
        // Example: with errorCount 13 every forwarded event, connects and disconnects included, is
        // dropped until the count reaches 20; handleEvent has already updated the count for the
        // same event.
        if (errorCount > 10 && errorCount % 10 != 0) return
        onSocketEvent(action, message, if (os.isNotEmpty()) os[0] else os)
    }


    abstract fun onSocketEvent(action: String, message: String, any: Any?)

    //用于处理事件的回调
    abstract fun emitToListeners(mode: EventType, action: String?, any: Any?)

    @Suppress("RemoveExplicitTypeArguments")
    open fun connect(url: String, gson: Gson, options: IO.Options) {
        this.gson = gson
        // The old socket is disconnected and timing reset so the new socket's first connect calls
        // onConnected; retryCount, state and suspended carry over.
        socket?.apply {
            disconnect()
            lastConnectTime = 0L
            lastDisconnectTime = 0L
            lastErrorTime = 0L
            errorCount = 0
            socket = null
        }
        // Each lifecycle event except connecting updates state through handleSocketEvent before
        // being forwarded through the error throttle.
        socket = IO.socket(url, options).apply {
            on(Socket.EVENT_CONNECT) { handleSocketEvent(this@SocketWrapper, "connect", it);forwardEvent(this@SocketWrapper,"SocketEvent","socket connected",it) }
            on(Socket.EVENT_CONNECTING) { forwardEvent(this@SocketWrapper, "SocketEvent", "socket connecting", it) }
            on(Socket.EVENT_CONNECT_ERROR) { handleSocketEvent(this@SocketWrapper, "error", it);forwardEvent(this@SocketWrapper, "SocketEvent", "socket connect error", it) }
            on(Socket.EVENT_ERROR) { handleSocketEvent(this@SocketWrapper, "error", it);forwardEvent(this@SocketWrapper, "SocketEvent", "socket error", it) }
            on(Socket.EVENT_DISCONNECT) { handleSocketEvent(this@SocketWrapper, "disconnect", it);forwardEvent(this@SocketWrapper, "SocketEvent", "socket disconnect", it) }
            on(Socket.EVENT_RECONNECT) { handleSocketEvent(this@SocketWrapper, "connect", it);forwardEvent(this@SocketWrapper, "SocketEvent", "socket reconnect", it) }
            on(Socket.EVENT_RECONNECTING) { handleSocketEvent(this@SocketWrapper, "reconnecting", it);forwardEvent(this@SocketWrapper, "SocketEvent", "socket reconnecting", it) }
            on(Socket.EVENT_RECONNECT_ERROR) { handleSocketEvent(this@SocketWrapper, "error", it);forwardEvent(this@SocketWrapper, "SocketEvent", "socket reconnect error", it) }

        }
        socket?.connect()

    }

    open fun disconnect() {
        // Because state becomes DISCONNECTED here, a later send makes sendByState disconnect and
        // connect the socket again for it.
        state = ConnectionState.DISCONNECTED
        socket?.disconnect()
    }
    fun isConnected() = state == ConnectionState.CONNECTED

    enum class EventType { SENT, RECEIVED, TIMEOUT, ON }

    enum class ConnectionState {
        NOT_CONNECTED,
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * In NOT_CONNECTED, sendByState only waits and retries without touching the socket.
     */
    var state = ConnectionState.NOT_CONNECTED
        private set


    open suspend fun <S : Any> emitAsyncWithMode(
        action: String?,
        any: Any?,
        mode: EmitMode?,
        type: Type?,
        timeout: Boolean
    ): S? = emitAsyncImpl(this, action, any, mode, type, timeout)

    /**
     * Turns a null answer into IllegalStateException, so the emitAsync variants never return null.
     */
    private fun <S> replyOf(action: String?, reply: S?): S =
        reply ?: throw IllegalStateException("empty reply to $action")


    suspend fun <S : Any> emitAsync(action: String?, any: Any?, type: Type?): S =
        replyOf(action, emitAsyncWithMode<S>(action, any, EmitMode.ON, type, true))

    suspend fun <S : Any> emitAsync(action: String?, any: Any?, type: Class<S>): S =
        emitAsync<S>(action, any, type as Type)

    suspend fun <S : Any> emitAsyncBypass(action: String?, any: Any?, type: Type?): S =
        replyOf(action, emitAsyncWithMode<S>(action, any, EmitMode.WOA, type, true))

    suspend fun <S : Any> emitAsyncBypass(action: String?, any: Any?, type: Class<S>): S =
        emitAsyncBypass<S>(action, any, type as Type)

    /**
     * No timer is armed and WOE never fails the caller, so this waits for as long as no answer
     * arrives.
     */
    suspend fun <S : Any> emitAsyncNoTimeout(action: String?, any: Any?, type: Type?): S =
        replyOf(action, emitAsyncWithMode<S>(action, any, EmitMode.WOE, type, false))

    suspend fun <S : Any> emitAsyncNoTimeout(action: String?, any: Any?, type: Class<S>): S =
        emitAsyncNoTimeout<S>(action, any, type as Type)

    suspend fun <S : Any> emitAsyncOnce(action: String?, any: Any?, type: Type?): S =
        replyOf(action, emitAsyncWithMode<S>(action, any, EmitMode.WOO, type, true))

    suspend fun <S : Any> emitAsyncOnce(action: String?, any: Any?, type: Class<S>): S =
        emitAsyncOnce<S>(action, any, type as Type)

    suspend fun <S : Any> emitAsyncOnceFlag(
        action: String?,
        any: Any?,
        type: Type?,
        timeout: Boolean
    ): S = replyOf(action, emitAsyncWithMode<S>(action, any, EmitMode.WOO, type, timeout))

    suspend fun <S : Any> emitAsyncOnceFlag(action: String?, any: Any?, type: Class<S>, timeout: Boolean): S =
        emitAsyncOnceFlag<S>(action, any, type as Type, timeout)

    // Request/response names used by the data source: every one but emitWithAck waits for the
    // same-name reply (ON); emitWithAck takes the ack as the answer (WOO).

    suspend fun <S : Any> request(action: String?, any: Any?, type: Type): S = emitAsync(action, any, type)

    suspend fun <S : Any> post(action: String?, any: Any?, type: Type): S = emitAsync(action, any, type)

    suspend fun <S : Any> get(action: String?, any: Any?, type: Type): S = emitAsync(action, any, type)

    suspend fun <S : Any> emitWithAck(action: String?, any: Any?, type: Type): S = emitAsyncOnce(action, any, type)


    private fun notifyEvent(mode: EventType, action: String?, message: Any?) {
        emitToListeners(mode, action, message)

    }

    fun getSocketId(): String? = socket?.id()


    /** 底层逻辑：不同状态下处理发送行为 */
    private fun sendByState(
        action: String?,
        any: Any?,
        mode: EmitMode?,
        timeout: Boolean,
        retries: Int,
        ack: Ack,
        timeoutCallBack: () -> Unit
    ) {
        // Example: a send while CONNECTED with suspended false and mode ON is not emitted but
        // retried every 5000 ms until suspended turns true or retries run out.
        when (state) {
            ConnectionState.CONNECTED -> {
                if (suspended || mode == EmitMode.WOA) {
                    // Armed before the emit, so an answer, which cancels the action's timers,
                    // cannot come before its timer exists.
                    if (timeout) {
                        scheduleTimeout(action,timeoutCallBack)
                    }
                    socket?.emit(action, arrayOf(any), ack)
                    notifyEvent(EventType.SENT, action, any)
                } else {
                    scheduleRetry(retries, this, timeout, timeoutCallBack, action, any, mode, ack)
                }
            }

            ConnectionState.DISCONNECTED, ConnectionState.CONNECTING -> {
                // Every retry in these states restarts the socket, so a request retried six times
                // restarts it seven times.
                socket?.disconnect()
                socket?.connect()
                scheduleRetry(retries, this, timeout, timeoutCallBack, action, any, mode, ack)
            }

            else -> {
                scheduleRetry(retries, this, timeout, timeoutCallBack, action, any, mode, ack)
            }
        }
    }

    /**
     * Enables only the reconnect and give-up counting in handleRetryAttempt; per-request retries
     * happen either way.
     */
    fun setAutoRetry(bool: Boolean) {
        autoRetry = bool
    }

    fun setSuspended(suspended: Boolean) {
        this.suspended = suspended
    }
}
