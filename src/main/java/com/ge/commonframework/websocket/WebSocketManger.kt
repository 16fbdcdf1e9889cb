/*
 * Keeps one websocket connection to the appliance server and turns its messages into app state and
 * Rx events. Start requests pass through throttled subjects into requestStartWebSocket. A full
 * init fetches a fresh token and endpoint, builds a Scarlet service over OkHttp, subscribes every
 * typed observer and then starts the lifecycle. When the socket opens, it subscribes to ERD,
 * presence and appliance resources and asks for the appliance list; replies update
 * ApplianceMangerKt and are re-emitted on the public subjects. Outgoing API requests stay in
 * requestListQue by id until a reply with that id arrives, and webSocketStatus plus isConnected
 * decide whether a call sends, reinitialises or stays stopped.
 */
package com.ge.commonframework.websocket

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.ge.commonframework.GlobalConfig
import com.ge.commonframework.applianceManager.ApplianceMangerKt
import com.ge.commonframework.applianceManager.FirebaseLogManager
import com.ge.commonframework.https.HttpManager
import com.ge.commonframework.https.jsonstructure.websocket.WebSocketEndpoint
import com.ge.commonframework.systemUtility.GeLog
import com.ge.commonframework.utilities.AccountUtil
import com.ge.commonframework.websocket.enums.ProvisionStatus
import com.ge.commonframework.websocket.enums.WsAction
import com.ge.commonframework.websocket.enums.WsError
import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.enums.WsMethod
import com.ge.commonframework.websocket.enums.WsPresence
import com.ge.commonframework.websocket.enums.WsStatus
import com.ge.commonframework.websocket.model.MoshiAdapters
import com.ge.commonframework.websocket.model.PingAndPong
import com.ge.commonframework.websocket.model.receive.ReceiveAllErd
import com.ge.commonframework.websocket.model.receive.ReceiveApplianceList
import com.ge.commonframework.websocket.model.receive.ReceiveErd
import com.ge.commonframework.websocket.model.receive.ReceivePresence
import com.ge.commonframework.websocket.model.receive.ReceiveProvision
import com.ge.commonframework.websocket.model.receive.ReceiveResponsePostErd
import com.ge.commonframework.websocket.model.request.AppliancesListRequest
import com.ge.commonframework.websocket.model.request.SendApiRequest
import com.ge.commonframework.websocket.model.request.SendApiRequestWithBody
import com.ge.commonframework.websocket.model.request.SubscribeRequest
import com.ge.commonframework.websocket.model.request.fields.RequestBodyData
import com.ge.commonframework.websocket.util.RxApiUtil
import com.ge.commonframework.websocket.util.UserInformation
import com.ge.commonframework.websocket.util.setState
import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.messageadapter.moshi.MoshiMessageAdapter
import com.tinder.scarlet.retry.ExponentialBackoffStrategy
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import okhttp3.OkHttpClient
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Used through the lazily created companion instance; constructing it starts the throttle
 * pipelines and the ping timer.
 */
class WebSocketManger {

    /**
     * Replaced on each successful init and null before the first one, so every send and observer
     * setup done through `?.apply` does nothing until then.
     */
    private var webSocketService: WebSocketService? = null
    /**
     * Lifecycle of the current Scarlet instance. Destroy, stop and sign-out all act on it, and
     * generateWebSocketRx replaces it.
     */
    private var clientLifecycleRegistry: LifecycleRegistry? = null
    private lateinit var scarletInstance: Scarlet
    /**
     * Rebuilt by every generateWebSocketRx call, so it carries the bearer token of the current
     * connection only.
     */
    lateinit var client: OkHttpClient
    lateinit var factory: WebSocket.Factory
    /**
     * Set true only in onConnectionOpened, and set false on every close, closing, failure or
     * stream error. sendRequest and requestAllErdToServer check it before sending.
     */
    var isConnected = false
        private set
    /**
     * Becomes Started on open and Stoped or Destroyed on close or failure. It becomes SignOut only
     * through signoutWebSocket. destoryWebSocket keeps SignOut in place, so later failures cannot
     * undo it.
     */
    private var webSocketStatus: WsStatus = WsStatus.Idle
    /**
     * Matched case-insensitively as a substring of each raw received message in onMessageReceived.
     */
    val TOKEN_EXPIRED_MESSAGE = "\"reason\":\"Access token expired\""

    /**
     * Written with setValue by the connection handlers, so those writes must happen on the main
     * thread; the event stream reaches them through observeOn(mainThread).
     */
    val message: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    private val LOGTAG = WebSocketManger::class.simpleName
    private var startWebSocketSubjectForThrottle = PublishSubject.create<Boolean>()
    /**
     * Volatile because startWebSocket sets it on the caller's thread, while the delayed throttle
     * subscriber reads and clears it on another thread.
     */
    @Volatile private var signInRequested = false
    /**
     * Merges all-ERD refresh requests: the first request in each 1 s window passes and runs 2 s
     * later.
     */
    private var requestAllErdSubjectForThrottle = PublishSubject.create<Boolean>()
    /**
     * Fed the reply codes from ackRequestQue. Any acked reply that has a code schedules a full ERD
     * refresh, at most once per 19 s, which runs 20 s after the reply.
     */
    private var trottleReleaseForLimitCall = PublishSubject.create<Int>()
    /**
     * Each signal reinitialises the socket after 5 s. There is no throttle here, so two signals
     * give two inits.
     */
    private var trottleReConnectWebSocket = PublishSubject.create<Boolean>()

    /**
     * Filled by setUserInfo. homeId is sent as the userId field of every ERD write body.
     */
    private var homeId: String = ""
    private var userId: String = ""
    private var appJid: String = ""
    val subjectConnectedStatus = PublishSubject.create<WsStatus>()
    /**
     * Emits (jid, present) after each presence message and from manuallyUpdatePresence.
     */
    val subjectReceivePresence = PublishSubject.create<Pair<String, Boolean>>() //Jid,presence

    val subjectReceiveAllAppliance = PublishSubject.create<Unit>()
    /**
     * Emits (jid, lowercase ERD-to-value map) after each successful all-ERD reply. When the socket
     * is connected but there are no appliances, it emits an empty jid with an empty map.
     */
    val subjectRecevieAllErd =
        PublishSubject.create<Pair<String?, HashMap<String, String>>>()

    /**
     * Emits (jid, (lowercase erd, value)) for each single-ERD update.
     */
    val subjectReceiveErd = PublishSubject.create<Pair<String, Pair<String, String?>>>()
    val subjectReceiveProvision = PublishSubject.create<Pair<String, ProvisionStatus>>()
    /**
     * Emits (request id, reply code) once for each pending request whose reply arrives.
     */
    val subjectReceiveAck = PublishSubject.create<Pair<String, Int?>>()

    /**
     * Only errorHandlingForInitWebSocket emits here, for init errors that are neither the unknown
     * nor the unknown-host case.
     */
    val subjectReceiveError = PublishSubject.create<Pair<WsError, Throwable>>()
    /**
     * Pending requests, keyed by id and mapped to the sent value: "-" for the list, "--" for a
     * GET, or the ERD value for a write. Ids repeat per appliance and ERD, so a second request
     * with the same id overwrites the first, and a single reply clears it.
     */
    private var requestListQue = ConcurrentHashMap<String, String>()

    companion object {
        // Passed to OkHttp pingInterval, so OkHttp sends protocol pings every 5 minutes. These are
        // separate from the 55 s JSON ping.
        const val PING_INTERVAL_SECONDS = 300L

        // Created on first access. The default synchronized lazy mode gives one instance across
        // threads.
        val instance by lazy { WebSocketManger() }
    }

    init {
        // The pipelines below subscribe once for the life of the instance. throttleFirst and delay
        // run their work on RxJava's computation scheduler by default, so the start and refresh
        // calls happen there.
        GeLog.debug(LOGTAG, "[init]")
        // Only the first start request in each 5 s window passes, and it runs 6 s later. Requests
        // inside the window are dropped, but a sign-in among them is carried by the one that runs.
        startWebSocketSubjectForThrottle
            .throttleFirst(5, TimeUnit.SECONDS)
            .delay(6, TimeUnit.SECONDS)
            .subscribe {
                val signIn = it || signInRequested
                signInRequested = false
                requestStartWebSocket(signIn)
            }

        // Example: calls at 0 s, 0.5 s and 1.2 s give runs at 2 s and 3.2 s; the 0.5 s call is
        // dropped.
        requestAllErdSubjectForThrottle
            .throttleFirst(1, TimeUnit.SECONDS)
            .delay(2, TimeUnit.SECONDS)
            .subscribe { requestAllErdToServer() }

        // Example: acks at 0 s and 10 s give one refresh at 20 s; a further ack at 25 s gives
        // another refresh at 45 s.
        trottleReleaseForLimitCall
            .filter { true }
            .throttleFirst(19, TimeUnit.SECONDS)
            .delay(20, TimeUnit.SECONDS)
            .subscribe { requestAllErdToServer() }

        trottleReConnectWebSocket
            .delay(5, TimeUnit.SECONDS)
            .subscribe { initWebSocket() }

        // Starts the ping timer for the life of the instance. It only sends while the socket is
        // connected.
        startObserveWebSocketPing()
    }

    /**
     * An unknown id is ignored completely, with no refresh and no ack event. A known id with a
     * null code is removed and acked but schedules no refresh.
     */
    private fun ackRequestQue(requestId: String, code: Int?) {
        if (requestListQue.containsKey(requestId)) {
            code?.let { trottleReleaseForLimitCall.onNext(it) }

            requestListQue.remove(requestId)
            GeLog.verbose(
                LOGTAG,
                "[requestListQue(${requestListQue.size})]: -[${requestId}] | ${code}"
            )

            subjectReceiveAck.onNext(Pair(requestId, code))
        }
    }

    /**
     * Moves the lifecycle to Destroyed, which ends this Scarlet connection. The registry object
     * itself is kept until the next generateWebSocketRx replaces it. SignOut is preserved so that
     * failure handling after a sign-out cannot lead requestStartWebSocket to reconnect without a
     * sign-in.
     */
    fun destoryWebSocket() {
        GeLog.debug(LOGTAG, "[destoryWebSocket] clientLifecycleRegistry?: ${webSocketStatus}/${clientLifecycleRegistry == null}")
        clientLifecycleRegistry?.setState(Lifecycle.State.Destroyed)
        if (webSocketStatus != WsStatus.SignOut) webSocketStatus =
            WsStatus.Destroyed
    }


    /**
     * Used only for errors of the connection-event stream. It tears the socket down but starts no
     * reconnect.
     */
    internal fun errorHandling(it: Throwable) {
        val errorCode = getErrorCode(it)
        isConnected = false
        destoryWebSocket() // destory the web socket
        GeLog.error(LOGTAG, "[errorHandling]:" + errorCode + "/" + it + "/")
    }

    /**
     * Handles failures while fetching the token or endpoint. A generic exception maps to
     * UNKNOWN_EXCEPTION and retries at once, an UnknownHostException retries after 5 s, and any
     * other code goes to subjectReceiveError with no retry.
     */
    internal fun errorHandlingForInitWebSocket(it: Throwable) {
        val errorCode = getErrorCode(it)
        GeLog.error(LOGTAG, "[errorHandlingForInitWebSocket]:" + errorCode + "/" + it + "/")
        isConnected = false

        destoryWebSocket() // destory the web socket

        when (errorCode) {
            HttpErrorCodes.UNKNOWN_EXCEPTION -> {
                initWebSocket()
            }
            HttpErrorCodes.UNKNOWN_HOST_EXCEPTION -> {
                trottleReConnectWebSocket?.onNext(true)
            }
            else -> {
                subjectReceiveError?.onNext(
                    Pair(
                        WsError.SOMETHING_WENT_WRONG,
                        it
                    )
                )
            }
        }
    }

    /**
     * Only logs. A typed stream that failed stays ended until the next startWebSocket(pair)
     * subscribes again.
     */
    internal fun errorHandlingForSubscription(it: Throwable) {
        it.printStackTrace()
        GeLog.error(LOGTAG, "[errorHandlingForSubscription]:" + it)
    }

    /**
     * Each call builds a new client and a new lifecycle. The interceptor rewrites every request's
     * URL to endPoint and adds the bearer token, so the token is fixed for this connection and a
     * new token needs a new service.
     */
    private fun generateWebSocketRx(endPoint: String, token: String): WebSocketService {
        GeLog.debug(LOGTAG, "[generateWebSocketRx]:" + endPoint)

        client = OkHttpClient().newBuilder()
            .pingInterval(PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .url(endPoint)
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                )
            }
            .build()

        factory = client.newWebSocketFactory(endPoint)
        // The connection opens only after startWebSocketState moves this registry to Started.
        val clientLifecycleRegistry = LifecycleRegistry(0L)
        this.clientLifecycleRegistry = clientLifecycleRegistry
        GeLog.debug(LOGTAG, "[generateWebSocketRx] clientLifecycleRegistry?: ${clientLifecycleRegistry == null}")

        // MoshiAdapters and the Kotlin reflection adapter decode frames into the typed models that
        // the WebSocketService streams return.
        scarletInstance = Scarlet.Builder()
            .webSocketFactory(factory)
            .addMessageAdapterFactory(MoshiMessageAdapter.Factory(getMoshBuilder()))
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .backoffStrategy(ExponentialBackoffStrategy(Long.MAX_VALUE, Long.MAX_VALUE).apply {
                backoffDurationMillisAt(0)
            })
            .lifecycle(clientLifecycleRegistry)
            .build()

        return scarletInstance.create(WebSocketService::class.java)
    }

    /**
     * Returns the HTTP status for an HttpException, the unknown-host constant for
     * UnknownHostException, and UNKNOWN_EXCEPTION for any other throwable, timeouts included.
     */
    private fun getErrorCode(throwable: Throwable): Int {
        var errorCode = -1

        if (throwable is HttpException) {
            GeLog.debug(LOGTAG, "[getErrorCode]: " + throwable.toString() + ":" + throwable.code())
            errorCode = throwable.code()
        } else if (throwable is UnknownHostException) {
            GeLog.debug(LOGTAG, "[getErrorCode]: UnknownHostException")
            errorCode = HttpErrorCodes.UNKNOWN_HOST_EXCEPTION
        } else {
            GeLog.debug(LOGTAG, "[getErrorCode]: " + throwable)
            errorCode = HttpErrorCodes.UNKNOWN_EXCEPTION
        }
        return errorCode
    }

    private fun getMoshBuilder(): Moshi {
        return Moshi.Builder()
            .add(MoshiAdapters())
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * The current time in milliseconds, as a string, makes each ping message distinct.
     */
    private fun getPingMsg(): PingAndPong {
        val pingAndPong = PingAndPong(
            PingAndPong.Kind.PING,
            System.currentTimeMillis().toString(),
            "ping"
        )
        GeLog.verbose(LOGTAG, "[SendPing]" + pingAndPong)
        return pingAndPong
    }

    @SuppressLint("CheckResult")
    private fun initWebSocket() {
        GeLog.debug(LOGTAG, "[initWebSocket]")
        RxApiUtil.callApiWithNewToken()
            .flatMap { token ->
                HttpManager.getInstance().getEndpointForWebSocket(token).map { endpoint -> Pair(endpoint, token) }
            }
            .map { Pair<WebSocketEndpoint, String>(it.first, it.second) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                startWebSocket(it)
            }, {
                errorHandlingForInitWebSocket(it)
            })
    }

    /**
     * A close with the token-expired code sets Destroyed, so the next start does a plain init. Any
     * other close code sets Stoped, so the next start destroys first and then inits. Listeners get
     * Stoped in both cases.
     */
    private fun onConnectionClosed(it: WebSocket.Event.OnConnectionClosed) {
        GeLog.debug(LOGTAG, "[onConnectionClosed]: " + it.shutdownReason)
        isConnected = false
        webSocketStatus = if (it.shutdownReason.code == HttpErrorCodes.WEBSOCKET_TOKEN_EXPIRED) {
            WsStatus.Destroyed
        } else
            WsStatus.Stoped
        subjectConnectedStatus.onNext(WsStatus.Stoped)
        message.value += "|Closed"
    }

    /**
     * Only clears isConnected; the status changes when the closed event follows.
     */
    private fun onConnectionClosing() {
        GeLog.warn(LOGTAG, "[OnConnectionClosing]")
        isConnected = false
        message.value += "|Closing"
    }

    /**
     * UNKNOWN_EXCEPTION or 101 destroys and reinitialises at once unless the user is signed out.
     * Any other code only stops the lifecycle with abort and leaves webSocketStatus unchanged, so
     * the next start follows whatever that status is.
     */
    private fun onConnectionFailed(it: WebSocket.Event.OnConnectionFailed) {
        isConnected = false
        GeLog.error(LOGTAG, "[onConnectionFailed]: " + it.throwable.localizedMessage)
        message.value += "|RESPONSE: $it\nERROR: ${it.throwable.localizedMessage}"

        subjectConnectedStatus.onNext(WsStatus.Stoped)

        val errorCode = getErrorCode(it.throwable)

        when (errorCode) {
            HttpErrorCodes.UNKNOWN_EXCEPTION, 101 -> {
                if (webSocketStatus != WsStatus.SignOut) {
                    destoryWebSocket()     // destory the web socket
                    initWebSocket()
                }
            }
            else -> {
                stopWebSocket()    // Stop the web socket
            }
        }
    }

    /**
     * Subject listeners run synchronously inside onNext while isConnected is still false, so a
     * send made from a Started listener takes the not-connected path. The appliance-list reply
     * then flows to parseApplianceList.
     */
    private fun onConnectionOpened() {
        webSocketStatus = WsStatus.Started
        subjectConnectedStatus.onNext(webSocketStatus)
        GeLog.debug(LOGTAG, "[onConnectionOpened]: request subscription")
        isConnected = true
        requestSubscription()

        sendRequestApplianceList()
    }

    /**
     * Only token expiry is acted on here: the socket is destroyed now and reinitialised with a
     * fresh token 5 s later. Typed messages are handled by their own streams.
     */
    private fun onMessageReceived(it: WebSocket.Event.OnMessageReceived) {

        message.value += "|Received: " + it.message

        if (it.message.toString().contains(TOKEN_EXPIRED_MESSAGE, true)) {
            destoryWebSocket()
            trottleReConnectWebSocket?.onNext(true)
        }
        // Received: {"reason":"Access token expired"}
    }

    /**
     * Stores the list in ApplianceMangerKt before notifying, so subscribers read the updated
     * state. The ack then schedules a throttled ERD refresh if the reply carries a code.
     */
    internal fun parseApplianceList(receiveData: ReceiveApplianceList) {
        GeLog.debug(LOGTAG, "[parseApplianceList]:count:" + receiveData.body.items?.size)
        ApplianceMangerKt.instance.setApplianceList(receiveData)

        subjectReceiveAllAppliance.onNext(Unit)
        ackRequestQue(receiveData.id, receiveData.code)
    }

    /**
     * Logs a remote event only for requests whose id lacks "allErd"; ids built by
     * sendRequestApplainceAllErd end in "-allErd" and are skipped.
     */
    internal fun parseReceiveResponsePostErd(receiveData: ReceiveResponsePostErd) {

        if (receiveData.id.contains("allErd").not()) {
            with(FirebaseLogManager.getInstance()) {

                logWebsocketReceived(receiveData.request.path,
                    receiveData.code.toString(),
                    receiveData.body.reason?: "",
                    receiveData.body.message?: "")
            }
        }


        GeLog.debug(LOGTAG, "[parseReceiveResponsePostErd]:" +
                receiveData.id + "/" +
                receiveData.body.status + "/" +
                receiveData)
        ackRequestQue(receiveData.id, receiveData.code)
    }

    /**
     * Only code 200 updates state and emits an event. Every code, 404 included, still clears the
     * pending entry and can trigger the throttled refresh.
     */
    internal fun parseWebSocketAllErd(receiveAllData: ReceiveAllErd) {

        when (receiveAllData.code) {
            200 -> {
                GeLog.debug(LOGTAG, "[parseWebSocketAllErd]:success")
                // ERD names are lowercased, and duplicate names keep the last value. The map is
                // copied into a HashMap whatever its size. A null item list makes the cast throw,
                // which lands in the catch and also yields an empty map.
                val erdList: HashMap<String, String> = try {
                    val erdMap = receiveAllData.body.items?.map {
                        Pair(
                            it.erd?.toLowerCase(),
                            it.value
                        )
                    }?.toMap()

                    if (erdMap != null && erdMap.isEmpty()) {
                        HashMap()
                    } else {
                        HashMap(erdMap as Map<String, String>)
                    }
                } catch (e: Exception) {
                    GeLog.error(LOGTAG, "[parseWebSocketAllErd]:error-" + e)
                    HashMap()
                }

                // Subscribers receive the jid returned by the store, not the raw applianceId.
                val jid = ApplianceMangerKt.instance.setAllErdFromWs(
                    receiveAllData.body.applianceId,
                    erdList
                )

                subjectRecevieAllErd.onNext(
                    Pair(
                        jid,
                        erdList
                    )
                )
            }
            404 -> {
                GeLog.warn(LOGTAG, "[parseWebSocketAllErd] fail:" + receiveAllData)
            }
            else -> {
                GeLog.warn(LOGTAG, "[parseWebSocketAllErd] fail:" + receiveAllData)
            }
        }
        ackRequestQue(receiveAllData.id, receiveAllData.code)
    }

    /**
     * Routes connection events. OnMessageReceived also reaches the filtered stream in
     * startObserveReceiveMsg, which only logs it.
     */
    internal fun parseWebSocketConnectionEvent(it: WebSocket.Event) {
        GeLog.verbose(LOGTAG, "[parseWebSocketConnectionEvent]: " + it)

        when (it) {
            is WebSocket.Event.OnConnectionOpened<*> -> {
                onConnectionOpened()
            }
            is WebSocket.Event.OnConnectionClosed -> {
                onConnectionClosed(it)
            }
            is WebSocket.Event.OnConnectionClosing -> {
                onConnectionClosing()
            }
            is WebSocket.Event.OnConnectionFailed -> {
                onConnectionFailed(it)
            }
            is WebSocket.Event.OnMessageReceived -> {
                onMessageReceived(it)
            }
        }
    }

    /**
     * A null erd becomes "" both in the store and in the emitted event.
     */
    internal fun parseWebSocketErd(receiveErd: ReceiveErd) {

        GeLog.debug(LOGTAG, "[parseWebSocketErd]:" + receiveErd)

        val jid = ApplianceMangerKt.instance
            .setErdFromWs(
                receiveErd.item.applianceId,
                receiveErd.item.erd?.toLowerCase() ?: "",
                receiveErd.item.value
            )
        subjectReceiveErd.onNext(
            Pair(
                jid,
                Pair(
                    receiveErd.item.erd?.toLowerCase() ?: "",
                    receiveErd.item.value
                )
            )
        )
    }

    internal fun parseWebSocketMsg(msg: WebSocket.Event) {
        GeLog.verbose(LOGTAG, "[parseWebSocketMsg] raw cache:" + msg)
    }

    internal fun parseWebSocketPresence(receiveData: ReceivePresence) {

        GeLog.debug(LOGTAG, "[parseWebSocketPresence]:" +
                receiveData.item.applianceId + ":" +
                receiveData.item.status)
        // The selected appliance (currentJid, matched by its MAC address) is always reported
        // present, whatever status the server sends.
        val appliancePresence: Boolean =
            receiveData.item.status == WsPresence.ONLINE ||
                    (receiveData.item.applianceId == ApplianceMangerKt.instance.getApplianceByJid(ApplianceMangerKt.instance.currentJid)?.getMacAddress())

        val jid: String = ApplianceMangerKt.instance.setPresenceFromWs(
            receiveData.item.applianceId,
            appliancePresence
        )

        // Every report of presence, including the forced one for the selected appliance, sends a
        // full ERD GET for that appliance, so repeated presence messages cause repeated reads.
        if (appliancePresence)
            sendRequestApplainceAllErd(receiveData.item.applianceId)

        subjectReceivePresence.onNext(Pair(jid, appliancePresence))
    }

    /**
     * The jid is the lowercased applianceId, then "_", then the message's userId; for example
     * "ABC" and "u1" give "abc_u1". ADDED stores a placeholder name "unknown" and asks for the
     * list again, and any status other than ADDED or REMOVED is only emitted.
     */
    internal fun parseWebSocketProvision(receiveProvision: ReceiveProvision) {

        val jid =
            "${receiveProvision.item.applianceId.toLowerCase()}_${receiveProvision.userId}"
        GeLog.debug(LOGTAG, "[receiveWebSocketProvision]:" + jid + "-" + receiveProvision.item.status)
        when (receiveProvision.item.status) {
            ProvisionStatus.ADDED -> {
                ApplianceMangerKt.instance.addAppliance(jid, "unknown")
                sendRequestApplianceList()
            }
            ProvisionStatus.REMOVED -> {
                ApplianceMangerKt.instance.removeAppliance(jid)
            }
            else -> {
            }
        }
        subjectReceiveProvision.onNext(Pair(jid, receiveProvision.item.status))
    }

    /**
     * When the socket is not connected, this asks for a start instead of retrying. After the
     * socket opens, the appliance-list ack with a code brings a refresh about 20 s later through
     * trottleReleaseForLimitCall.
     */
    private fun requestAllErdToServer() {
        GeLog.debug(
            LOGTAG,
            "[sendRequest all]:" + ApplianceMangerKt.instance.getApplianceValues().size
        )
        if (isConnected) {
            val allApp = ApplianceMangerKt.instance.getApplianceValues()

            // Listeners still get an event when there is no appliance to ask about.
            if (allApp.size == 0) {
                subjectRecevieAllErd?.onNext(Pair("", HashMap<String, String>()))
            }

            allApp.forEach {
                val applianceMacAddress = it.macAddress
                sendRequestApplainceAllErd(applianceMacAddress)
            }

        } else {
            GeLog.debug(LOGTAG, "[sendRequest all]:not connected")
            startWebSocket(false)
        }
    }

    /**
     * The flag `it` is the sign-in flag merged in by the throttle subscriber.
     */
    private fun requestStartWebSocket(it: Boolean) {

        GeLog.debug(LOGTAG, "[startWebSocket]:" + webSocketStatus + "/" + it)
        GeLog.debug(LOGTAG, "[startWebSocket] clientLifecycleRegistry?: ${webSocketStatus}/${clientLifecycleRegistry == null}")
        // Idle and Destroyed do a full init. Stoped destroys the old lifecycle and then inits. Started
        // only refreshes all ERDs. SignOut restarts only when signIn is true.
        when (webSocketStatus) {
            WsStatus.Idle, WsStatus.Destroyed -> {
                initWebSocket()
            }

            WsStatus.Stoped -> {
                destoryWebSocket()
                initWebSocket()
            }

            WsStatus.Started -> {
                sendRequestAllApplainceAllErd()
            }
            WsStatus.SignOut -> {
                if (it) {
                    webSocketStatus = WsStatus.Destroyed
                    initWebSocket()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sent without checking isConnected and without an entry in requestListQue, so no reply to it
     * is tracked.
     */
    private fun requestSubscription() {
        GeLog.debug(LOGTAG, "[requestSubscription]")
        webSocketService?.apply {
            val subscription = SubscribeRequest(
                kind = WsKind.KIND_WEBSOCKET_SUBSCRIBE,
                action = WsAction.SUBSCRIBE,
                resources = listOf(
                    WsContains.SUBSCRIPTION_ERD_ALL,
                    WsContains.SUBSCRIPTION_PRESENCE_ALL,
                    WsContains.SUBSCRIPTION_APPLIANCE
                )
            )
            requestSubscription(subscription)
        }
    }

    /**
     * The id is recorded before sending, so a fast reply finds it; sendRequest records its id only
     * after sending.
     */
    private fun sendRequestApplianceList() {
        webSocketService?.apply {
            val body = AppliancesListRequest(
                host = GlobalConfig.getApiHost()
            )
            GeLog.debug(LOGTAG, "[sendRequestApplainceList]:" + body.id)
            sendRequestQue(body.id, "-")
            requestAppliancesList(body)
        }
    }

    /**
     * put replaces any existing entry with the same id.
     */
    private fun sendRequestQue(requestId: String, value: String) {
        requestListQue.put(requestId, value)
        GeLog.verbose(LOGTAG, "[requestListQue(${requestListQue.size})]: +[${requestId}]")
    }

    /**
     * When the socket is not connected, the message is dropped rather than queued and only a start
     * is requested. The caller still gets an id, but no ack will come for it.
     */
    private fun sendRequest(msg: SendApiRequestWithBody) {
        if (isConnected) {
            webSocketService?.apply {
                GeLog.debug(LOGTAG, "[sendRequest]:" + msg.id + "/" + msg.body.value)
                requestAction(msg)
                sendRequestQue(msg.id, msg.body.value)
            }
        } else {
            startWebSocket(false)
        }
    }

    /**
     * Works like the write variant; GET entries store "--" as their value.
     */
    private fun sendRequest(msg: SendApiRequest) {
        if (isConnected) {
            webSocketService?.apply {
                GeLog.debug(LOGTAG, "[sendRequest]:" + msg.id)
                requestAction(msg)
                sendRequestQue(msg.id, "--")
            }
        } else {
            startWebSocket(false)
        }
    }

    /**
     * The Disposable is not kept. Each startWebSocket(pair) adds a new subscription on the newly
     * built service.
     */
    private fun startObserveReceiveAllErd() {

        GeLog.debug(LOGTAG, "[startObserveReceiveAllErd]")
        webSocketService?.apply {
            observeReceiveAllErd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseWebSocketAllErd(it)
                }, {
                    errorHandlingForSubscription(it)
                })
        }
    }

    private fun startObserveReceiveApplianceList() {

        GeLog.debug(LOGTAG, "[startObserveReceiveApplianceList]")

        webSocketService?.apply {
            observeReceiveApplianceList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseApplianceList(it)
                }, {
                    errorHandlingForSubscription(it)
                })
        }
    }

    private fun startObserveReceiveErd() {

        GeLog.debug(LOGTAG, "[startObserveReceiveErd]")

        webSocketService?.apply {
            observeReceiveErd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseWebSocketErd(it)
                }, {
                    errorHandlingForSubscription(it)
                })
        }
    }

    /**
     * Only logs raw messages; parsing is done by the typed streams.
     */
    private fun startObserveReceiveMsg() {

        GeLog.debug(LOGTAG, "[startObserveReceiveMsg]")

        webSocketService?.apply {
            observeWebSocketEvent()
                .filter {
                    it is WebSocket.Event.OnMessageReceived
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseWebSocketMsg(it)
                }, {
                    errorHandlingForSubscription(it)
                })
        }
    }

    private fun startObserveReceivePresence() {

        GeLog.debug(LOGTAG, "[startObserveReceivePresence]")

        webSocketService?.apply {
            observeReceivePresence()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseWebSocketPresence(it)
                }, {
                    errorHandlingForSubscription(it)
                })
        }
    }

    private fun startObserveReceiveProvision() {

        GeLog.debug(LOGTAG, "[startObserveReceiveProvision]")

        webSocketService?.apply {
            observeReceiveReceiveProvision()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseWebSocketProvision(it)
                }, {
                    errorHandlingForSubscription(it)
                })
        }
    }

    private fun startObserveReceiveResponsePostErd() {

        GeLog.debug(LOGTAG, "[startObserveReceiveResponsePostErd]")

        webSocketService?.apply {
            observeReceiveResponsePostErd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseReceiveResponsePostErd(it)
                }, {
                    errorHandlingForSubscription(it)
                })
        }
    }

    /**
     * Unlike the typed streams, an error here tears the socket down through errorHandling.
     */
    private fun startObserveWebSocketConnectionEvent() {

        GeLog.debug(LOGTAG, "[startObserveWebSocketConnectionEvent]")

        webSocketService?.apply {
            observeWebSocketResponse()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    parseWebSocketConnectionEvent(it)
                }, {
                    errorHandling(it)
                })
        }
    }

    @SuppressLint("CheckResult")
    private fun startObserveWebSocketPing() {
        Observable.interval(55, TimeUnit.SECONDS)
            .repeat()
            .subscribe({
                if (isConnected)
                    webSocketService?.sendPing(getPingMsg())
            }, {
                GeLog.error(LOGTAG, "[SendPing] Error:" + it)
            })
    }

    /**
     * Public entry point for every start. All calls pass through the 5 s throttle and the 6 s
     * delay, so even the first start runs 6 s after it is called.
     */
    fun startWebSocket(signIn: Boolean) {
        if (signIn) signInRequested = true
        startWebSocketSubjectForThrottle.onNext(signIn)
    }

    /**
     * The service is replaced before the observers subscribe, so every observer binds to the new
     * service. The observers subscribe on this thread, not through subscribeOn: an io thread could
     * subscribe them only after the socket opened, and the missed opened event (no appliance list,
     * no roster) left a sign-in waiting for good. Only then does the lifecycle start the connection.
     */
    private fun startWebSocket(pair: Pair<WebSocketEndpoint, String>) {
        GeLog.debug(LOGTAG, "[startWebSocket]:" + pair.first.mEndpoint)
        webSocketService = generateWebSocketRx(pair.first.mEndpoint, pair.second)
        startObserveReceiveMsg()
        startObserveReceiveAllErd()
        startObserveReceiveErd()
        startObserveReceiveProvision()
        startObserveReceivePresence()
        startObserveReceiveApplianceList()
        startObserveReceiveResponsePostErd()
        startObserveWebSocketConnectionEvent()
        startWebSocketState()
    }

    /**
     * Never starts while signed out. A sign-in start sets Destroyed before init, so that path gets
     * past this check.
     */
    private fun startWebSocketState() {
        GeLog.debug(LOGTAG, "[startWebSocketState] clientLifecycleRegistry?: ${webSocketStatus}/${clientLifecycleRegistry == null}")
        if (webSocketStatus == WsStatus.SignOut) return
        clientLifecycleRegistry?.setState(Lifecycle.State.Started)
    }

    /**
     * Stopped.AndAborted ends the current connection but leaves webSocketStatus unchanged;
     * onConnectionFailed has already cleared isConnected.
     */
    private fun stopWebSocket() {
        GeLog.debug(LOGTAG, "[stopWebSocket] clientLifecycleRegistry?: ${webSocketStatus}/${clientLifecycleRegistry == null}")
        clientLifecycleRegistry?.setState(Lifecycle.State.Stopped.AndAborted)
    }

    /**
     * Re-emits the stored availability; an unknown jid is reported as absent.
     */
    fun manuallyUpdatePresence(jid: String) {
        val appliance =
            ApplianceMangerKt.instance.getApplianceByJid(jid)
        subjectReceivePresence.onNext(
            Pair(
                jid,
                appliance?.isAvailable ?: false
            )
        )
    }

    /**
     * The id is "<uppercased mac id>-<erd>"; for example, mac "ABC" and erd "e1" give "ABC-e1".
     * The same id is the requestListQue key and the one later sent on subjectReceiveAck, so
     * callers can match acks with it.
     */
    fun sendPostApplainceErdData(applianceId: String, erd: String, value: String): String {

        val smacId = AccountUtil.getMacIdFromJid(applianceId).toUpperCase()
        val body = SendApiRequestWithBody(
            kind = WsKind.KIND_WEBSOCKET_API,
            action = WsAction.API,
            host = GlobalConfig.getApiHost(),
            method = WsMethod.POST,
            path = WsContains.getApplianceErdPath(smacId, erd),
            id = "$smacId-$erd",
            body = RequestBodyData(
                kind = WsKind.KIND_WRITE_ERD_LIST_ENTRY,
                userId = homeId,
                applianceId = smacId,
                erd = erd,
                value = value,
                ackTimeout = 10,
                delay = 0
            )
        )

        GeLog.verbose(LOGTAG, "[sendPostApplainceErdData]:" + body)

        sendRequest(body)

        return body.id
    }

    fun sendRequestAllApplainceAllErd() {
        requestAllErdSubjectForThrottle.onNext(true)
    }

    /**
     * Example: "abc_u1" becomes "ABC" and then the id "ABC-allErd"; the reply is handled by
     * parseWebSocketAllErd.
     */
    fun sendRequestApplainceAllErd(applianceMacId: String) {
        var applianceMacId = applianceMacId.toUpperCase()

        // Keep only the part before the first "_".
        if (applianceMacId.contains("_")) {
            applianceMacId = applianceMacId.substring(0, applianceMacId.indexOf("_"))
        }

        val body = SendApiRequest(
            kind = WsKind.KIND_WEBSOCKET_API,
            action = WsAction.API,
            host = GlobalConfig.getApiHost(),
            method = WsMethod.GET,
            path = WsContains.getAllErdPath(applianceMacId),
            id = "$applianceMacId-allErd"
        )

        sendRequest(body)
    }

    /**
     * Call this before any ERD write; otherwise writes send the initial empty homeId as their
     * userId.
     */
    fun setUserInfo(userInfo: UserInformation) {
        homeId = userInfo.getHomeId()
        userId = userInfo.getUserId_2()
        appJid = userInfo.getAppJid()
    }

    /**
     * Sets SignOut after destroying the lifecycle. Only startWebSocket(true) leaves this state,
     * through requestStartWebSocket.
     */
    fun signoutWebSocket() {
        GeLog.debug(LOGTAG, "[signoutWebSocket] clientLifecycleRegistry?:${webSocketStatus}/ ${clientLifecycleRegistry == null}")
        clientLifecycleRegistry?.setState(Lifecycle.State.Destroyed)
        webSocketStatus = WsStatus.SignOut
    }

}
