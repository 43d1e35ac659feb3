/*
 * Checked exception that carries only a message string, passed on to Exception.
 */
package unnamed;

public class ServiceException extends Exception {
  public ServiceException(String errorMessage) {
    super(errorMessage);
  }
}
