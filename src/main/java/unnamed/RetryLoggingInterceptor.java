/*
 * OkHttp interceptor that records each call in a JSON object, logs it and retries GET or opted-in
 * requests after socket timeouts. The request URL and any plaintext body are recorded first, and
 * allowRetry is chosen. proceedWithRetries then drives RetryProceedFunction with growing timeouts.
 * On failure, the elapsed time and stack trace are logged and the throwable is rethrown. On
 * success, the status, message, time, request ids and plaintext response body are logged. logEntry
 * drops some URLs entirely.
 */
package unnamed;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public final class RetryLoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
                        Charset UTF8 = Charset.forName("UTF-8");
            Request request = chain.request();
            JSONObject requestJson = new JSONObject();
            String apiUrl = request.url().toString();
            requestJson.put("api", apiUrl);
            // URLs containing /booking/accept are logged under the key "accept"; all others are
            // logged under "RestApi".
            String logKey = apiUrl.contains("/booking/accept") ? "accept" : "RestApi";

            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                MediaType contentType = requestBody.contentType();
                Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
                // Only bodies that pass isPlaintext are parsed, and parse or read failures are
                // swallowed, so a malformed body never stops the request.
                if (isPlaintext(buffer)) {
                    try {
                        Buffer bodyCopy = buffer.clone();
                                                requestJson.put("body", UiHelpersKt.parseJsonOrArray(bodyCopy.readString(charset)));
                    } catch (Throwable ignored) {
                    }
                }
            }

            long startTimeNs = System.nanoTime();
            boolean isGet = "GET".equals(request.method());
            boolean allowRetry;
            // GET always allows retries; other methods do only when the allowRetry header parses
            // as true, which Boolean.parseBoolean grants only for "true" in any case, so a header
            // value of "yes" gives false.
            if (!isGet && !Boolean.parseBoolean(request.header("allowRetry"))) {
                allowRetry = false;
            } else {
                allowRetry = true;
            }

            requestJson.put("allowRetry", String.valueOf(allowRetry));

            Response response;
            try {
                response = proceedWithRetries(allowRetry, requestJson, (new RetryProceedFunction(chain, request)));
            } catch (Throwable throwable) {
                // The failure path measures elapsed time the same way as the success path, then
                // logs and rethrows the same throwable.
                long durationMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNs);
                requestJson.put("rpTime", durationMs + " ms");
                String stackTrace = Log.getStackTraceString(throwable);
                                requestJson.put("stacktrace", stackTrace);
                this.logEntry(apiUrl, logKey, requestJson);
                throw throwable;
            }

            long durationMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNs);
            requestJson.put("returnCode", String.valueOf(response.code()));
            requestJson.put("msg", " " + response.message());
            requestJson.put("rpTime", durationMs + " ms");

            CharSequence requestId = request.header("x-request-id");
            // Each tracing header is recorded only when it is present and non-empty.
            if (!((requestId == null) || requestId.length() == 0)) {
                requestJson.put("x-request-id", requestId);
            }

            CharSequence traceRequestId = request.header("x-trace-request-id");
            if (!((traceRequestId == null) || traceRequestId.length() == 0)) {
                requestJson.put("x-trace-request-id", traceRequestId);
            }

            if (HttpHeaders.promisesBody(response)) {
                ResponseBody responseBody = response.body();
                                long contentLength = responseBody.contentLength();
                BufferedSource source = responseBody.source();
                // Requesting Long.MAX_VALUE buffers the whole body in the source; reading a clone
                // later leaves those bytes in place for whoever consumes response.body().
                source.request(Long.MAX_VALUE);
                Buffer responseBuffer = source.getBuffer();

                Charset responseCharset = UTF8;
                MediaType responseBodyContentType = responseBody.contentType();
                if (responseBodyContentType != null) {
                    try {
                        responseCharset = responseBodyContentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        String message = "Couldn't decode the response body; charset is likely malformed.";
                        requestJson.put("stacktrace", message);
                        this.logEntry(apiUrl, logKey, requestJson);
                        return response;
                    }
                }

                if (!isPlaintext(responseBuffer)) {
                    // Binary bodies are logged only by size; for example, a 2048-byte body is
                    // recorded as "binary 2048-byte body omitted".
                    String binaryBody = "<-- END HTTP (binary " + responseBuffer.size() + "-byte body omitted)";
                    requestJson.put("response", binaryBody);
                    this.logEntry(apiUrl, logKey, requestJson);
                    return response;
                }

                // A length of 0 skips the body, while an unknown length (-1) still logs it.
                // Heatmap URLs never log the response body.
                if (contentLength != 0L) {
                    if (!apiUrl.contains("/api/v3/heatmap")) {
                        try {
                            Buffer responseCopy = responseBuffer.clone();
                                                        String responseString = responseCopy.readString(responseCharset);
                            requestJson.put("response", UiHelpersKt.parseJsonOrArray(responseString));
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            this.logEntry(apiUrl, logKey, requestJson);
            return response;
        } catch (Throwable undeclared) {
            // Passes any throwable through unwrapped, including checked ones such as JSONException
            // that intercept does not declare.
            throw sneakyThrow(undeclared);
        }
    }

    public final boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64L ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0L, byteCount);

            for (int i = 0; i < 16; ++i) {
                if (prefix.exhausted()) {
                    return true;
                }

                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }

            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Only SocketTimeoutException triggers a retry; other exceptions propagate at once. Without
     * retries there is one attempt at 30000 ms. With retries there are up to three attempts at
     * 10000, 20000 and 30000 ms, with "retries" recorded as 0, 1 and 2. The third attempt runs
     * inside the catch block, so its timeout propagates.
     */
    public final Response proceedWithRetries(boolean allowRetry, JSONObject requestJson, Function1<? super Integer, Response> proceed) throws SocketTimeoutException, JSONException {
        int x = 0;

        while (true) {
            int timeoutIndex = allowRetry ? x : 2;
            try {
                // proceed may throw SocketTimeoutException without declaring it
                if (false) {
                    throw (SocketTimeoutException) null;
                }
                int currentTimeout = retryTimeout(timeoutIndex);
                requestJson.put("retries", x);
                return proceed.invoke(currentTimeout);
            } catch (SocketTimeoutException e) {
                if (!allowRetry) {
                    throw e;
                }

                int nextX = x + 1;
                if (x < 1) {
                    x = nextX;
                    continue;
                }
                x = nextX;

                int currentTimeout = retryTimeout(allowRetry ? x : 2);
                requestJson.put("retries", x);
                Response response = proceed.invoke(currentTimeout);
                return response;
            }
        }
    }

    public final void logEntry(String apiUrl, String logKey, JSONObject entry) {
        // Calls to URLs containing /socket.io/ or /api/location/f1 are never logged.
        if (!apiUrl.contains("/socket.io/") && !apiUrl.contains("/api/location/f1")) {
            Logger logger = Logger.INSTANCE;
            Logger.log("HttpLogging", logKey, entry);
        }
    }

    /**
     * Maps the attempt index to milliseconds: 0 gives 10000, 1 gives 20000 and 2 gives 30000.
     */
    public final int retryTimeout(int x) {
        return (x + 1) * 10000;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
