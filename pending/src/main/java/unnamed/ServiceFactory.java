package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public final class ServiceFactory {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    public interface ReportApi {
        /**
         * Suspending-style call: the parsed ReportResponse is delivered through the continuation.
         */
        @Post("/api/report/add")
        Object submitReport(@RequestBody JsonElement requestBody, Continuation<? super ReportResponse> continuation);
    }

    public static final class ReportResponse implements Serializable {
        @SerializedName("code")
        public int code;

        public final int getCode() {
            return this.code;
        }

        public final void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Builds a new client on every call, for the given base url. Three timeout settings are each
     * 30000 ms (30 s). Results are not cached, so callers should keep the returned service instead
     * of calling this again.
     */
    public final <S> S createService(String url, Class<S> service) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(service, "service");
        RestClient.Builder builder = new RestClient.Builder();
        builder.c(url);
        RetrofitBuilder.Builder builder2 = new RetrofitBuilder.Builder();
        builder2.c(30000, TimeUnit.MILLISECONDS);
        builder2.O(30000, TimeUnit.MILLISECONDS);
        builder2.M(30000, TimeUnit.MILLISECONDS);
        builder.g(builder2.b());
        builder.b(ConverterFactories.f());
        return builder.e().b(service);
    }
}
