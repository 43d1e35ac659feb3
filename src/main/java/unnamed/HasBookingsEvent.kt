/*
 * Immutable event object carrying a single read-only boolean, hasBookings.
 */
package unnamed

class HasBookingsEvent(val hasBookings: Boolean)
