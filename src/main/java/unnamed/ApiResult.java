package unnamed;

/**
 * A call result that carries its data, built with success(data).
 */
public class ApiResult<T> {
    public T data;

    public ApiResult(T data) {
        this.data = data;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(data);
    }
}
