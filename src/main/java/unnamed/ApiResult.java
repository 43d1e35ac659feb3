/*
 * The constructor leaves status at 0, so a result is not successful until success or the reply
 * body sets it.
 */
package unnamed;

/**
 * A call result that carries its data, built with success(data).
 */
public class ApiResult<T> {
    public T data;
    // The HTTP-like status and the return code of a REST reply.
    public int status;
    public int returnCode;

    public ApiResult(T data) {
        this.data = data;
    }

    public int statusCode() {
        return status;
    }

    /**
     * Checks status only; returnCode plays no part.
     */
    public boolean isSuccessful() {
        return status == java.net.HttpURLConnection.HTTP_OK;
    }

    public static <T> ApiResult<T> success(T data) {
        ApiResult<T> result = new ApiResult<>(data);
        result.status = java.net.HttpURLConnection.HTTP_OK;
        return result;
    }
}
