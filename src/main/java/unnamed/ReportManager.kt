/*
 * Stores diagnostic events and crash reports through a ReportStore and uploads them in batches on
 * a background coroutine. init must run first: it sets the test-server flag, creates the store and
 * API client once, records the start time, installs the crash handler and starts sending.
 * reportEvent combines the caller's data with device details from AppInfo into one JSON record,
 * and on test servers also appends it to a log file. The send loop stops once the store is empty,
 * and a shared batch size shrinks when the server rejects a payload as too large.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ReportManager {
    /**
     * Set on the first init only; reportEvent formats it as the initTime field, so before init
     * that field shows the epoch.
     */
    private var initTime: Long = 0
    private var testServer = false
    private var apiClient: ServiceFactory.ReportApi? = null

    @SuppressLint("StaticFieldLeak")
    private var store: ReportStore? = null
    private var sendingEnabled: Boolean = true
    private var sendJob: Job? = null
    private var cacheDir: File? = null

    @JvmStatic
    fun init(context: Context, urlString: String, serverName: String) {
        // The match ignores case, so "Beta" counts as a test server; this flag decides whether
        // reportEvent also writes to the log file.
        testServer = arrayOf("local", "lab", "beta").contains(serverName.lowercase(Locale.US))
        // Store, start time and client are created only on the first call; a later call with
        // another URL keeps the first client.
        if (store == null) {
            store = ReportStore.create(context)
        }
        if (initTime == 0L) {
            initTime = System.currentTimeMillis()
        }
        if (apiClient == null) {
            apiClient = ServiceFactory.createService(urlString, ServiceFactory.ReportApi::class.java)
        }
        // Refreshed on every call, unlike the fields above; appendLog needs it to locate log.txt.
        cacheDir = context.cacheDir

        AppInfo.instance.init(context)

        installCrashHandler()
        checkAndSendLog()
    }

    fun appendLog(log: String) {
        val logFile = File(cacheDir, "log.txt")
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        val size = logFile.length()
        // Integer division to KB, then float division to MB: 11,534,336 bytes gives 11264, then
        // 11.0, which exceeds 10 and resets the file.
        val sizeInMb = size.div(1024).div(1024.0f)
        if (sizeInMb > 10) { //Max size of the file to store the log data 10 MB
            logFile.delete()
            logFile.createNewFile()
        }
        try {
            val buff = BufferedWriter(FileWriter(logFile, true))
            buff.append(log)
            buff.newLine()
            buff.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun checkAndSendLog() {
        // A new loop starts only when no send job is running, so repeated calls never run parallel
        // uploaders; after the loop stops, saved events wait for the next call.
        if (sendJob?.isActive != true) {
            sendingEnabled = true
            sendJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    while (sendingEnabled) {
                        submitStackTraces()
                        delay(2000)
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

    /** Reports are collected once init has run. */
    fun isEnabled(): Boolean = store != null

    fun isTestServer(): Boolean {
        return testServer
    }

    fun installCrashHandler() {
        // No handler is installed until both the reporter id and the source are known.
        if (!TextUtils.isEmpty(AppInfo.instance.getReporterId()) && !TextUtils.isEmpty(AppInfo.instance.getFrom())) {
            val originalHandler = Thread.getDefaultUncaughtExceptionHandler()
            // Skipping an existing CrashHandler stops repeated calls from wrapping it twice; with
            // no default handler, nothing is installed.
            if (originalHandler != null && originalHandler !is CrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(CrashHandler(originalHandler))
            }
        }
    }

    fun reportEvent(event: String, data: Any?) {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
        val jsonObject = JSONObject()
        var info = JSONObject()
        var stacktrace: String? = null
        // Throwables and strings become the stacktrace field; data of any other type adds nothing.
        if (data is Throwable) {
            stacktrace = Log.getStackTraceString(data)
        } else if (data is JSONObject) {
            // Copied through its string form, so the device fields added below leave the caller's
            // object unchanged; keys it shares with them are overwritten.
            info = JSONObject(data.toString())
        } else if (data is String) {
            stacktrace = data
        }

        if (!TextUtils.isEmpty(stacktrace)) {
            info.put("stacktrace", stacktrace)
        }
        info.put("platform", "android")
        info.put("osBuild", AppInfo.instance.getOsBuild())
        info.put("osVersion", AppInfo.instance.getOsVersion())
        info.put("networkSignal", AppInfo.instance.getNetworkSignal())
        info.put("gpsSignal", AppInfo.instance.getGpsSignal())
        info.put("locationMode", AppInfo.instance.getLocationMode())
        info.put("networkState", AppInfo.instance.getNetworkState())
        info.put("initTime", formatter.format(Date(initTime)))
        info.put("ignoreBattery", AppInfo.instance.getIgnoreBattery())
        info.put("drawOverLays", AppInfo.instance.getDrawOverlays())
        info.put("enableNotification", AppInfo.instance.getNotificationEnabled())

        jsonObject.put("event", event)
        jsonObject.put("version", AppInfo.instance.getVersion())
        jsonObject.put("from", AppInfo.instance.getFrom())
        jsonObject.put("ime", AppInfo.instance.getIme())
        jsonObject.put("manufacturer", AppInfo.instance.getManufacturer())
        jsonObject.put("time", formatter.format(Date()))
        jsonObject.put("info", info)

        store?.saveEvent(jsonObject.toString())
        if (isTestServer()) {
            appendLog(jsonObject.toString())
        }
    }

    @SuppressLint("CheckResult")
    suspend fun submitStackTraces() {
        // A failed read is handled like an empty store, which also stops the send loop.
        val elements = try {
            store?.getEvents()
        } catch (throwable: Throwable) {
            null
        }
        if (elements.isNullOrEmpty()) {
            sendingEnabled = false
            return
        }
        try {
            val jsonArr = JsonArray()

            elements.values.forEach {
                jsonArr.add(it)
            }

            val response = apiClient?.submitReport(jsonArr)
            val status = response?.code
            Log.e("ReportManager", "response: $status, ${elements.size}")
            if (status == 200) {
                // Upload succeeded: restore the batch size and drop the sent events
                ReportStore.batchSize = 21
                store?.removeEvents(elements)
            }

        } catch (error: Throwable) {
            error.printStackTrace()
            // Payload too large: shrink the batch, or drop the events once it cannot shrink further
            if (error is HttpException && error.code() == 413) {
                // From 21 the size steps to 16, 11, 6, 1; at 1 the batch is deleted instead, so
                // one oversized event cannot block later ones.
                if (ReportStore.batchSize > 1)
                    ReportStore.batchSize -= 5
                else store?.removeEvents(elements)
            }
        }
    }
}
