/*
 * Receives an OkHttp Call's outcome: an IOException on failure, or the Response.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface ResponseCallback {
	void onFailure(Call call, IOException e);
	void onResponse(Call call, Response response) throws IOException;
}
