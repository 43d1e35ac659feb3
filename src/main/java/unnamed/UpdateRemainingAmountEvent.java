/*
 * Response payload extending BaseResponse with a total, a remaining amount, a remaining amount in
 * ticket and a changedEstimateFare flag, each exposed through a getter and setter over a public
 * field. The primitive fields default to 0 and false. remainingAmountInTicket is a boxed Double
 * that starts at 0.0 but accepts null, and unboxing a null value throws NullPointerException.
 */
package unnamed;

public final class UpdateRemainingAmountEvent extends BaseResponse {
    public double total;
    public double remainingAmount;
    public Double remainingAmountInTicket = 0.0D;
    public boolean changedEstimateFare;

    public final double getTotal() {
        return this.total;
    }

    public final void setTotal(double total) {
        this.total = total;
    }

    public final double getRemainingAmount() {
        return this.remainingAmount;
    }

    public final void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public final Double getRemainingAmountInTicket() {
        return this.remainingAmountInTicket;
    }

    public final void setRemainingAmountInTicket(Double remainingAmountInTicket) {
        this.remainingAmountInTicket = remainingAmountInTicket;
    }

    public final boolean getChangedEstimateFare() {
        return this.changedEstimateFare;
    }

    public final void setChangedEstimateFare(boolean changedEstimateFare) {
        this.changedEstimateFare = changedEstimateFare;
    }
}
