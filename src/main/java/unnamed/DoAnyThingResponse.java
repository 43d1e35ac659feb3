/*
 * A BaseResponse carrying three public strings, action, code and msg, with no accessors.
 */
package unnamed;

public class DoAnyThingResponse extends BaseResponse {
    public String action;
    public String code;
    public String msg;
}
