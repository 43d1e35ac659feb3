package unnamed

/** Posted on the bus with the server's answer to a delivery order placed outside the order screen. */
class DeliveryBusEvent(val response: BookingVerifier)
