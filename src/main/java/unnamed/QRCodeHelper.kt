/*
 * Turns a text payload into a QR code bitmap sized from the screen. The shared instance from
 * getInstance sets width and height once in init from display metrics. Callers then set content
 * and the error-correction level through the chaining setters and read bitmap, which encodes again
 * on every access through generateBitmap. Each cell of the encoded matrix becomes one black or
 * white pixel.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.HashMap

class QRCodeHelper(context: Context) {
    var content: String? = null
    var errorCorrectionLevel: ErrorCorrectionLevel? = null

    var height: Int
    var width: Int

    /**
     * Encodes content as UTF-8 with a margin of 1 at width by height, copies the matrix into a
     * pixel array and returns null only when the writer throws WriterException. content must be
     * set first, or the !! throws.
     */
    fun generateBitmap(): Bitmap? {
        val hintMap = HashMap<EncodeHintType, Any?>()
        hintMap[EncodeHintType.CHARACTER_SET] = "utf-8"
        hintMap[EncodeHintType.ERROR_CORRECTION] = this.errorCorrectionLevel
        hintMap[EncodeHintType.MARGIN] = 1

        try {
            val qrCodeWriter = QRCodeWriter()
            val bitMatrix = qrCodeWriter.encode(this.content!!, BarcodeFormat.QR_CODE, width, height, hintMap)

            // Pixels are row-major, so cell (x, y) lands at y * width + x; with width 830, cell
            // (5, 2) is index 1665.
            val pixels = IntArray(height * width)
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }

            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)

        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }

    }


    /**
     * There is no caching: each read runs a full encode and returns a new bitmap.
     */
    val bitmap: Bitmap?
        get() = generateBitmap()

    // Return instance for method chaining
    fun setContent(content: String): QRCodeHelper {
        this.content = content
        return this
    }

    // Return instance for method chaining
    fun setErrorCorrectionLevel(errorCorrectionLevel: ErrorCorrectionLevel): QRCodeHelper {
        this.errorCorrectionLevel = errorCorrectionLevel
        return this
    }

    companion object {
        var instance: QRCodeHelper? = null
            private set

        /**
         * Only the first call builds the instance; later calls ignore their context, so the size
         * stays as first measured.
         */
        fun getInstance(context: Context): QRCodeHelper {
            if (instance == null)
                instance = QRCodeHelper(context)
            return instance ?: throw NullPointerException("null cannot be cast to non-null type com.ralvalix.pegasus.util.QRCodeHelper")
        }
    }


    init {
        height = context.resources.displayMetrics.heightPixels
        width = context.resources.displayMetrics.widthPixels
        // A 1080 by 1920 screen gives height 1920 / 2.4 = 800 and width 1080 / 1.3 = 830.77, which
        // toInt truncates to 830.
        height = (height / 2.4).toInt()
        width = (width / 1.3).toInt()
        Log.e("Dimension = %s", "$height")
        Log.e("Dimension = %s", "$width")


    }
}
