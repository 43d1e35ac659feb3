/*
 * Event reply adding nothing to BaseResponse's returnCode, id and bookId.
 */
package unnamed;

public class ArriveEvent extends BaseResponse {
}
