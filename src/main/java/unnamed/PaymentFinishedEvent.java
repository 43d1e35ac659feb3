package unnamed;

/** Posted when the payment-completed screen is left after the ride was closed. */
public final class PaymentFinishedEvent {
}
