package unnamed

import java.io.Serializable

// Extra stop of a receipt (Booking); built from the book's stops with only the address set
data class ExtraDestination(
    val address: String?,
    val addressDetails: BookingLocation.AddressDetail? = null,
    val geo: DoubleArray? = null
) : Serializable
