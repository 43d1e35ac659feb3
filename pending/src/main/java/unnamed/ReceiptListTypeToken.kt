/*
 * Supplies the List<Booking> generic type Gson needs to parse booking arrays.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class ReceiptListTypeToken : TypeToken<List<Booking>>()
