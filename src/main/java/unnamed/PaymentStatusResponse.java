/*
 * Mutable response model holding a payment status with user and transaction identifiers, an error
 * message and a from field, each reached through a plain getter and setter.
 */
package unnamed;

public final class PaymentStatusResponse extends BaseResponse {
    public String userId;
    public String transactionId;
    public String errorMessage;
    public String status;
    public String from;

    /**
     * userId, transactionId and status start as empty strings, so their getters return non-null
     * until a setter stores null; errorMessage and from start as null.
     */
    public PaymentStatusResponse() {
        this.userId = "";
        this.transactionId = "";
        this.status = "";
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getFrom() {
        return this.from;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

}
