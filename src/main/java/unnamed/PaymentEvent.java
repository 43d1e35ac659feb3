package unnamed;

/** Posted on the bus once the passenger's outstanding payments have been paid. */
public final class PaymentEvent {
}
