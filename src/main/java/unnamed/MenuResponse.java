/*
 * Reply whose data holds a single Menu2, null when unset.
 */
package unnamed;

public class MenuResponse extends BaseResponse {
    // used by mixed
    public Menu2 data;

    public Menu2 getData() {
        return data;
    }
}
