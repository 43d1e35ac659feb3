/*
 * Packs the transport booking fields into one serializable object so they can travel between
 * screens; toTransportParams builds it from BookingParams.
 */
package unnamed

import java.io.Serializable

/**
 * The transport part of a notification's booking params: the transport mode, promo code,
 * addresses and time the booking form starts from (TransportActivity extra "modelFCM").
 */
class LocationSource(
    val modeTransport: Int,
    val promoCode: String?,
    val pickUp: String?,
    val destination: String?,
    val delay: String?,
    val date: String?
) : Serializable

/**
 * Copies six fields one to one, renaming promoFromFCM to promoCode; null strings pass through
 * unchanged.
 */
fun toTransportParams(params: BookingParams): LocationSource =
    LocationSource(
        params.modeTransport,
        params.promoFromFCM,
        params.pickUp,
        params.destination,
        params.delay,
        params.date
    )
