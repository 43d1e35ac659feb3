/*
 * Server reply carrying a Book in info alongside BaseResponse's shared fields.
 */
package unnamed;

public class PsgUpdateResponse extends BaseResponse {
    public Book info;
}
