/*
 * The list field has no initializer, so it stays null until assigned.
 */
package unnamed;

import java.util.ArrayList;

/** The customer's inbox messages from the report server (get-inbox-app). */
public class InboxResponse extends BaseResponse {
    public ArrayList<NewInboxPsgEvent> response;
}
