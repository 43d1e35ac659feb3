/*
 * Reply that lists emergency contacts in response.
 */
package unnamed;

import java.util.List;

public class ContactsResponse extends BaseResponse {
    public List<EmergencyContact> response;
}
