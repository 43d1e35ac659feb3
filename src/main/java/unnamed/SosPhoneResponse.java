/*
 * A BaseResponse subclass that declares no fields of its own.
 */
package unnamed;

public class SosPhoneResponse extends BaseResponse {
}
