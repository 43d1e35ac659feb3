package unnamed;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs each call as one JSON entry (URL, body, timing, status, response) and retries timed-out
 * calls when allowed. Any throwable is rethrown unchanged after its entry is logged.
 */
public final class RetryLoggingInterceptor implements ow2 {
    static {
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(oj2 marker) {
            this();
        }
    }

    @Override
    public vw2 a(ow2.a chain) throws IOException {
        try {
            tj2.g(chain, "chain");
            Charset UTF8 = Charset.forName("UTF-8");
            tw2 request = chain.s();
            JSONObject requestJson = new JSONObject();
            String apiUrl = request.j().toString();
            requestJson.put("api", apiUrl);
            // URLs containing "/booking/accept" are logged under the key "accept"; all others use
            // "RestApi".
            String logKey = sm2.K(apiUrl, "/booking/accept", false, 2, null) ? "accept" : "RestApi";

            uw2 requestBody = request.a();
            if (requestBody != null) {
                l03 buffer = new l03();
                requestBody.h(buffer);
                pw2 contentType = requestBody.b();
                Charset charset = contentType != null ? contentType.c(UTF8) : UTF8;
                // Only bodies whose start looks like text are logged. Parse failures are
                // swallowed, so logging never stops the request.
                if (isPlaintext(buffer)) {
                    try {
                        l03 bodyCopy = buffer.clone();
                        tj2.e(charset);
                        requestJson.put("body", UiHelpersKt.parseJsonOrArray(bodyCopy.J(charset)));
                    } catch (Throwable ignored) {
                    }
                }
            }

            long startTimeNs = System.nanoTime();
            boolean isGet = tj2.c(request.g(), "GET");
            boolean allowRetry;
            // Only GET requests may retry, or requests whose "allowRetry" value parses as true. A
            // missing or unparsable value counts as false.
            if (!isGet && !Boolean.parseBoolean(request.d("allowRetry"))) {
                allowRetry = false;
            } else {
                allowRetry = true;
            }

            requestJson.put("allowRetry", String.valueOf(allowRetry));

            vw2 response;
            try {
                response = proceedWithRetries(allowRetry, requestJson, (new RetryProceedFunction(chain, request)));
            } catch (Throwable throwable) {
                long durationMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNs);
                requestJson.put("rpTime", durationMs + " ms");
                String stackTrace = Log.getStackTraceString(throwable);
                tj2.f(stackTrace, "getStackTraceString(throwable)");
                requestJson.put("stacktrace", stackTrace);
                this.logEntry(apiUrl, logKey, requestJson);
                throw throwable;
            }

            long durationMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNs);
            requestJson.put("returnCode", String.valueOf(response.m()));
            requestJson.put("msg", " " + response.B());
            requestJson.put("rpTime", durationMs + " ms");

            CharSequence requestId = request.d("x-request-id");
            // Request ids are logged only when present and non-empty.
            if (!((requestId == null) || requestId.length() == 0)) {
                requestJson.put("x-request-id", requestId);
            }

            CharSequence traceRequestId = request.d("x-trace-request-id");
            if (!((traceRequestId == null) || traceRequestId.length() == 0)) {
                requestJson.put("x-trace-request-id", traceRequestId);
            }

            if (cy2.b(response)) {
                ww2 responseBody = response.a();
                tj2.e(responseBody);
                long contentLength = responseBody.j();
                n03 source = responseBody.p();
                source.b(Long.MAX_VALUE);
                l03 responseBuffer = source.getBuffer();

                Charset responseCharset = UTF8;
                pw2 responseBodyContentType = responseBody.m();
                if (responseBodyContentType != null) {
                    try {
                        responseCharset = responseBodyContentType.c(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        String message = "Couldn't decode the response body; charset is likely malformed.";
                        requestJson.put("stacktrace", message);
                        this.logEntry(apiUrl, logKey, requestJson);
                        return response;
                    }
                }

                // Non-text bodies are logged only by their byte count.
                if (!isPlaintext(responseBuffer)) {
                    String binaryBody = "<-- END HTTP (binary " + responseBuffer.f0() + "-byte body omitted)";
                    requestJson.put("response", binaryBody);
                    this.logEntry(apiUrl, logKey, requestJson);
                    return response;
                }

                // Any nonzero length, including a negative one, reaches here. Heatmap responses
                // are never logged.
                if (contentLength != 0L) {
                    if (!sm2.K(apiUrl, "/api/v3/heatmap", false, 2, null)) {
                        try {
                            // Reading from a clone leaves responseBuffer's bytes in place.
                            l03 responseCopy = responseBuffer.clone();
                            tj2.e(responseCharset);
                            String responseString = responseCopy.J(responseCharset);
                            requestJson.put("response", UiHelpersKt.parseJsonOrArray(responseString));
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            this.logEntry(apiUrl, logKey, requestJson);
            return response;
        } catch (Throwable undeclared) {
            // Checked exceptions propagate as they are instead of being wrapped.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Text test: up to 16 code points from the first 64 bytes, with any control character other
     * than whitespace meaning binary. An empty buffer counts as text. A code point cut at the
     * 64-byte limit throws EOFException and counts as binary.
     */
    public final boolean isPlaintext(l03 buffer) {
        try {
            l03 prefix = new l03();
            long byteCount = buffer.f0() < 64L ? buffer.f0() : 64L;
            buffer.p(prefix, 0L, byteCount);

            for (int i = 0; i < 16; ++i) {
                if (prefix.G()) {
                    return true;
                }

                int codePoint = prefix.d0();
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
     * Without retry there is one attempt at index 2 (30000 ms), and its timeout propagates. With
     * retry, attempts run at 10000, 20000 and 30000 ms. A timeout on the third attempt propagates.
     * "retries" holds the attempt number, 0 to 2.
     */
    public final vw2 proceedWithRetries(boolean allowRetry, JSONObject requestJson, wi2<? super Integer, vw2> proceed) throws SocketTimeoutException, JSONException {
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
                vw2 response = proceed.invoke(currentTimeout);
                return response;
            }
        }
    }

    public final void logEntry(String apiUrl, String logKey, JSONObject entry) {
        // socket.io and "/api/location/f1" URLs are never logged.
        if (!sm2.K(apiUrl, "/socket.io/", false, 2, null) && !sm2.K(apiUrl, "/api/location/f1", false, 2, null)) {
            Logger logger = Logger.INSTANCE;
            Logger.log("HttpLogging", logKey, entry);
        }
    }

    public final int retryTimeout(int x) {
        // Index 0, 1 and 2 give 10000, 20000 and 30000 ms.
        return (x + 1) * 10000;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
