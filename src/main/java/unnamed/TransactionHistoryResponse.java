/*
 * A Serializable page of transaction records with paging counters from, size and total. The
 * counters start at 0, and list starts as null. Transaction is an immutable record whose equality
 * and hash depend on id alone. Two records with the same id but different amounts or dates
 * therefore count as one in sets and maps. A second Transaction constructor takes a bit mask and a
 * DefaultConstructorMarker and delegates to the main constructor.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionHistoryResponse implements Serializable
{
    /**
     * The paging fields are boxed, so the setters accept null and the getters then return null
     * rather than 0.
     */
    public Integer from;
    /**
     * Stays null until set; getList does not substitute an empty list.
     */
    public List<Transaction> list;
    public Integer size;
    public Integer total;
    
    public TransactionHistoryResponse() {
        this.from = 0;
        this.size = 0;
        this.total = 0;
    }
    
    public final Integer getFrom() {
        return this.from;
    }
    
    public final List<Transaction> getList() {
        return this.list;
    }
    
    public final Integer getSize() {
        return this.size;
    }
    
    public final Integer getTotal() {
        return this.total;
    }
    
    public final void setFrom(final Integer from) {
        this.from = from;
    }
    
    public final void setList(final List<Transaction> list) {
        this.list = list;
    }
    
    public final void setSize(final Integer size) {
        this.size = size;
    }
    
    public final void setTotal(final Integer total) {
        this.total = total;
    }
    
    /**
     * Non-static inner class, so each instance needs an enclosing TransactionHistoryResponse. Java
     * serialization of a Transaction also writes that outer instance.
     */
    public final class Transaction implements Serializable
    {
        public final Double amount;
        public final String bookId;
        public final String cardNumber;
        public final String channelLog;
        public final String currencyISO;
        public final String currencySymbol;
        public final String date;
        public final String id;
        public final String reason;
        public final String serviceType;
        public final String transactionId;
        public final String type;
        
        /**
         * Stores every argument as given, with no null checks.
         */
        public Transaction(final String type, final String date, final String currencyISO, final String currencySymbol, final String bookId, final Double amount, final String transactionId, final String channelLog, final String cardNumber, final String reason, final String id, final String serviceType) {
            this.type = type;
            this.date = date;
            this.currencyISO = currencyISO;
            this.currencySymbol = currencySymbol;
            this.bookId = bookId;
            this.amount = amount;
            this.transactionId = transactionId;
            this.channelLog = channelLog;
            this.cardNumber = cardNumber;
            this.reason = reason;
            this.id = id;
            this.serviceType = serviceType;
        }
        
        @Override
        public boolean equals(final Object o) {
            // Compares id only, and Intrinsics.areEqual treats two null ids as equal. Any two
            // Transactions without an id are therefore equal.
            return (o instanceof Transaction && Intrinsics.areEqual(((Transaction)o).id, this.id));
        }
        
        public final Double getAmount() {
            return this.amount;
        }
        
        public final String getBookId() {
            return this.bookId;
        }
        
        public final String getCardNumber() {
            return this.cardNumber;
        }
        
        public final String getChannelLog() {
            return this.channelLog;
        }
        
        public final String getCurrencyISO() {
            return this.currencyISO;
        }
        
        public final String getCurrencySymbol() {
            return this.currencySymbol;
        }
        
        public final String getDate() {
            return this.date;
        }
        
        public final String getId() {
            return this.id;
        }
        
        public final String getReason() {
            return this.reason;
        }
        
        public final String getServiceType() {
            return this.serviceType;
        }
        
        public final String getTransactionId() {
            return this.transactionId;
        }
        
        public final String getType() {
            return this.type;
        }
        
        @Override
        public int hashCode() {
            // Matches equals by hashing only id, using 0 for a null id.
            final String id = this.id;
            int hashCode;
            if (id != null) {
                hashCode = id.hashCode();
            }
            else {
                hashCode = 0;
            }
            return hashCode;
        }
        
        // Defaults currencyISO to "" when bit 2 of the mask is set
        public Transaction(final String type, final String date, final String currencyISO, final String currencySymbol, final String bookId, final Double amount, final String transactionId, final String channelLog, final String cardNumber, final String reason, final String id, final String serviceType, final int mask, final DefaultConstructorMarker marker) {
            // Example: mask 4 with currencyISO "USD" passes "" instead, while mask 0 passes "USD"
            // through. Only the bit with value 4 is tested.
            this(type, date, (mask & 4) != 0 ? "" : currencyISO, currencySymbol, bookId, amount, transactionId, channelLog, cardNumber, reason, id, serviceType);
        }
    }
}
