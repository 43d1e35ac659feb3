package unnamed;

/** Reply to `sendMailApp`; returnCode 200 means the receipt was mailed. */
public class SendReceiptResponse extends BaseResponse {
}
