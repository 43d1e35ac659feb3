/*
 * No-show reply: charge is false when unset, and ticketDetail holds the booking or null.
 */
package unnamed;

public class NoShowEvent extends BaseResponse {
    public boolean charge;
    public Booking ticketDetail;

    public boolean getCharge() {
        return charge;
    }

    public Booking getTicketDetail() {
        return ticketDetail;
    }
}
