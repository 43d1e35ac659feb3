/*
 * Server reply that adds one phone string to the fields every BaseResponse carries.
 */
package unnamed;

public class ProfileFlagResponse extends BaseResponse {
    // The phone number the server verified or linked.
    public String phone;
}
