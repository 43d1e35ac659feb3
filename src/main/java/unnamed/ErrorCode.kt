/*
 * Turns a return code into a string resource id by looking up a field of the generated R.string
 * class by reflection.
 */
package unnamed

import com.mivitra.ashevilletaxi.R

/**
 * Maps a server return code to the string that explains it. The strings follow the error_<code>
 * naming (error_415, error_911, ...); a code without its own string falls back to try_again.
 */
object ErrorCode {

    @JvmStatic
    @JvmOverloads
    fun getErrorCode(code: Int, typeApp: Int = 0, fromPayment: Boolean = false): Int {
        return try {
            // getField throws NoSuchFieldException, a ReflectiveOperationException, when no such
            // field exists. getInt(null) reads the static field's value.
            R.string::class.java.getField("error_$code").getInt(null)
        } catch (e: ReflectiveOperationException) {
            R.string.try_again
        }
    }
}
