/*
 * Reply whose data is the list of menu fields, null when unset.
 */
package unnamed;

import java.util.ArrayList;

public class MenuDetailResponse extends BaseResponse {
    public ArrayList<FieldItem> data;

    public ArrayList<FieldItem> getData() {
        return data;
    }
}
