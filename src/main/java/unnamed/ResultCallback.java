package unnamed;

/**
 * Callback that receives a single result.
 */
public interface ResultCallback<T> {
  /**
   * Invoked with the result.
   *
   * @param result the result
   */
  void onResult(T result);
}
