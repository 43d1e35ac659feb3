/*
 * Plain response model with public fields describing one pushed popup.
 */
package unnamed;

public class PopupEvent extends BaseResponse {
    public String key;
    public boolean show;
    public String type;
    public String position;
    public String message;
}
