/*
 * An Android service hosts a VoiceIPService, and its call-state callback shows or cancels call
 * notifications and opens CallActivity on every state change. The companion starts the service off
 * the main thread and polls every 100 ms until a VoiceIPService instance exists. It then registers
 * the user's VoIP account if settings allow passenger-to-driver calls and the account is complete;
 * otherwise it resets. checkAndCall runs that start, waits until VoiceIPService reports ready, and
 * then places the call. Removing the app's task ends all calls and stops the service.
 */
package com.ralvalix.pegasus.data.source

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.ralvalix.pegasus.ui.voip.CallActivity
import com.mivitra.ashevilletaxi.R

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.linphone.core.Call

import unnamed.AppDataSource
import unnamed.AppInfo
import unnamed.DataRepositoryImpl
import unnamed.DeviceUtils
import unnamed.Injector
import unnamed.Logger
import unnamed.NotificationHelper
import unnamed.VoipConfig
import unnamed.VoiceIPService

class QUpVoipImpl : Service() {
    @Inject lateinit var notification: NotificationHelper
    @Inject lateinit var repository: DataRepositoryImpl

    lateinit var voiceIPService: VoiceIPService

    /**
     * Makes the Injector run at most once per instance; notification and repository must be set
     * before onCreate builds the callbacks that use them.
     */
    private var injected = false

    override fun onCreate() {
        super.onCreate()
        if (!injected) {
            Injector.inject(this)
            injected = true
        }
        // The name given to VoiceIPService is the app_name string resource plus the installed
        // version name.
        val appName = "${getString(R.string.app_name)} - Android: ${AppInfo.instance.getVersionName()}"
        voiceIPService = VoiceIPService(
            context = applicationContext,
            appName = appName,
            onCallStateChanged = { state, call ->
                val affected = listOf(
                    Call.State.End,
                    Call.State.Released,
                    Call.State.Error
                )
                if (affected.contains(state)) {
                    // The missed-call notification appears only when a Released call's log status
                    // is Missed, never for End or Error, while the direct notification is
                    // cancelled for all three.
                    if (
                        state == Call.State.Released &&
                        call.callLog.status == Call.Status.Missed
                    ) {
                        notification.showMissedCallNotification()
                    }
                    notification.cancelDirectNotification()
                }

                val intent = Intent(this, CallActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("callState", state)
                if (state == Call.State.IncomingReceived) {
                    // Only an incoming ring shows the call notification, with the remote display
                    // name in its text; CallActivity still starts for every state, carrying that
                    // state as the "callState" extra.
                    val name = call.remoteAddress.displayName
                    val content = getString(R.string.voip_is_calling, name)
                    notification.showCallNotification(content, intent, this)
                }
                startActivity(intent)
            },
            onLogCallback = {
                Logger.log("QUpVoipImpl", "voip", it)
            },
            config = repository.getCachedH2()?.voip?.let {
                // If there are no cached voip settings, config is null. The fields are passed by
                // position, so their order must match VoipConfig's constructor.
                VoipConfig(
                    it.enableIPv6,
                    it.enableStun,
                    it.enableTurn,
                    it.enableICE,
                    it.enableTLS,
                    it.stunServer,
                    it.turnUser,
                    it.turnPassword
                )
            }
        )
    }

    /**
     * voiceIPService is lateinit and set only in onCreate, so this relies on onCreate having run.
     */
    override fun onDestroy() {
        voiceIPService.destroy()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // getCore may return null, in which case no calls are terminated, but the notification is
        // still cancelled and the service stopped.
        VoiceIPService.getCore()?.terminateAllCalls()
        notification.cancelDirectNotification()
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /**
         * Holds the job from the most recent checkAndCall; each call replaces it without
         * cancelling the previous one.
         */
        var serviceJob: Job? = null

        fun stopVoIPService(context: Context) {
            val intent = Intent(context, QUpVoipImpl::class.java)
            context.stopService(intent)
        }

        private fun startServiceNotRunning(context: Context) {
            // Starts the service only when DeviceUtils reports it is not running, so repeated
            // calls do not restart it.
            if (!DeviceUtils.isServiceRunning(context, QUpVoipImpl::class.java)) {
                val intent = Intent(context, QUpVoipImpl::class.java)
                CoroutineScope(Dispatchers.IO).launch {
                    // A failed service start is ignored
                    try {
                        context.startService(intent)
                    } catch (e: Throwable) {
                    }
                }
            }
        }

        fun startVoIPService(context: Context, dbSource: AppDataSource) {
            CoroutineScope(Dispatchers.IO).launch {
                startServiceNotRunning(context)
                // The wait has no limit: if no instance ever appears, this coroutine keeps
                // polling.
                while (VoiceIPService.getInstance() == null) {
                    delay(100)
                }
                val settings = dbSource.getSettings()
                val allowedVoip =
                    settings?.voip?.passenger?.callDriverVoip ?: false
                val info = dbSource.getUserInfo()
                val account = info?.voipAccount
                // All conditions must hold. For example, a null callDriverVoip becomes false, so
                // the account is not registered and VoiceIPService is reset. The domain is not
                // checked.
                val valid = allowedVoip &&
                        info != null &&
                        !info.firstName.isNullOrEmpty() &&
                        account != null &&
                        !account.username.isNullOrEmpty() &&
                        !account.password.isNullOrEmpty()
                if (valid) {
                    VoiceIPService.getInstance()?.register(
                        account!!.username,
                        account.password,
                        account.domain,
                        info!!.firstName,
                        dbSource.getToken()
                    )
                } else {
                    VoiceIPService.reset()
                }
            }
        }

        fun checkAndCall(
            context: Context,
            dbSource: AppDataSource,
            callToNumber: String?,
            callee: String?,
            bookId: String?) {
            // A null or empty number returns before the service is started or any activity is
            // opened.
            if (callToNumber.isNullOrEmpty()) return
            startVoIPService(context, dbSource)
            // Runs alongside startVoIPService and waits for isReady, not just for an instance,
            // before makeCall.
            serviceJob = CoroutineScope(Dispatchers.IO).launch {
                while (!VoiceIPService.isReady()) {
                    delay(100)
                }
                VoiceIPService.getInstance()?.makeCall(callToNumber, dbSource.getToken(), bookId)
            }
            // CallActivity opens straight away in OutgoingInit, before the background job has
            // placed the call.
            context.startActivity(
                CallActivity.createIntent(
                    context = context,
                    state = Call.State.OutgoingInit,
                    callName = callee
                )
            )
        }
    }
}
