/*
 * Server reply whose data field holds the list of Book items.
 */
package unnamed;

import java.util.List;

public class BookingListResponse extends BaseResponse {
    public List<Book> data;
}
