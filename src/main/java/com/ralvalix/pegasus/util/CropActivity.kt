/*
 * Decodes the source Uri into a down-sampled bitmap and shows it with a CropFrameView laid over
 * the same area, above a cancel/OK row. After layout, it limits the frame to the image's rectangle
 * on screen. On OK, saveCrop hands that rectangle and the frame to CropInfo.fromRects, crops the
 * decoded bitmap, writes it to a file from createPhotoFile and returns it. The companion builds
 * the launch intent and the file or MediaStore Uri that photos go to.
 */
package com.ralvalix.pegasus.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import unnamed.CropInfo

/**
 * Shows a picked or captured image under a crop frame. OK returns the cropped JPEG as the "data"
 * Uri and the "file" path extras; the frame keeps a square shape unless the caller asks for a free
 * one.
 */
class CropActivity : AppCompatActivity() {
    private lateinit var imageView: ImageView
    private lateinit var frameView: CropFrameView
    /**
     * Null only when decoding failed, and then the activity finishes before any view is built.
     */
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing source extra, an unreadable Uri or data that cannot be decoded all end in
        // RESULT_CANCELED.
        val source = intent.getParcelableExtra<Uri>(EXTRA_SOURCE)
        bitmap = source?.let { decode(it) }
        if (bitmap == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        imageView = ImageView(this)
        // FIT_CENTER scales the whole bitmap into the view and keeps its aspect ratio, so
        // displayedImageRect can read the placement from imageMatrix.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setImageBitmap(bitmap)
        frameView = CropFrameView(this, intent.getBooleanExtra(EXTRA_FREE_STYLE, false))

        val content = FrameLayout(this)
        content.setBackgroundColor(Color.BLACK)
        content.addView(imageView, FrameLayout.LayoutParams(MATCH, MATCH))
        content.addView(frameView, FrameLayout.LayoutParams(MATCH, MATCH))

        val cancel = Button(this)
        cancel.setText(android.R.string.cancel)
        cancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        val ok = Button(this)
        ok.setText(android.R.string.ok)
        ok.setOnClickListener { saveCrop() }
        val buttons = LinearLayout(this)
        buttons.gravity = Gravity.END
        buttons.addView(cancel)
        buttons.addView(ok)

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(content, LinearLayout.LayoutParams(MATCH, 0, 1f))
        root.addView(buttons, LinearLayout.LayoutParams(MATCH, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)

        // The frame starts over the image once the image has been laid out.
        imageView.post { frameView.setImageBounds(displayedImageRect()) }
    }

    // Large photos are sampled down so that the longer side stays within MAX_SIZE pixels.
    private fun decode(uri: Uri): Bitmap? {
        // Reads the stream twice: the first pass gets only the dimensions, the second decodes with
        // the chosen sample size. A null stream in the second pass yields null.
        return try {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // For a 5000 by 3000 photo, 5000/1 and 5000/2 exceed 2048 but 5000/4 = 1250 does not,
            // so sample is 4 and the bitmap decodes at 1250 by 750.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) sample *= 2
            val options = BitmapFactory.Options()
            options.inSampleSize = sample
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * Maps the bitmap's full rectangle through the view's image matrix, then shifts it by the
     * padding, since the matrix works inside the padded area. The result is in the frame's
     * coordinates because both views fill the same FrameLayout.
     */
    private fun displayedImageRect(): RectF {
        val image = bitmap!!
        val rect = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
        imageView.imageMatrix.mapRect(rect)
        rect.offset(imageView.paddingLeft.toFloat(), imageView.paddingTop.toFloat())
        return rect
    }

    private fun saveCrop() {
        val image = bitmap ?: return
        val imageRect = displayedImageRect()
        // imageRect and frameView.frame are both in view coordinates, and the CropInfo built from
        // them is applied to the decoded, possibly sampled, bitmap rather than to the source file.
        val cropped = CropInfo.fromRects(imageRect, imageRect, frameView.frame).crop(image)
        try {
            val file = createPhotoFile(this)
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val result = Intent()
            result.putExtra("data", Uri.fromFile(file))
            result.putExtra("file", file.absolutePath)
            setResult(Activity.RESULT_OK, result)
        } catch (e: IOException) {
            e.printStackTrace()
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    /** The crop frame: moved by dragging inside it, resized by dragging near a corner. */
    @SuppressLint("ViewConstructor")
    private class CropFrameView(context: Context, private val freeStyle: Boolean) : View(context) {
        /**
         * The crop frame in view coordinates, which saveCrop reads; it stays empty until
         * setImageBounds runs, and onDraw draws nothing until then.
         */
        val frame = RectF()
        private val bounds = RectF()
        private val shade = Paint().apply { color = 0x99000000.toInt() }
        private val border = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 2 * resources.displayMetrics.density
        }
        /**
         * 24 dp converted to pixels with the screen density: how far from a corner a touch can
         * land and still grab it.
         */
        private val touchSlop = 24 * resources.displayMetrics.density
        /**
         * 48 dp in pixels, the lower bound resize puts on each dragged side.
         */
        private val minSize = 48 * resources.displayMetrics.density
        private var lastX = 0f
        private var lastY = 0f
        /**
         * The corner grabbed by the current gesture, or NONE when the gesture moves the whole
         * frame.
         */
        private var corner = NONE

        /**
         * Centres a frame at 80% of the image's width and height; in square mode both sides take
         * the smaller of the two. For a 1000 by 600 image area the free frame is 800 by 480 and
         * the square one 480 by 480, both centred on the same point.
         */
        fun setImageBounds(rect: RectF) {
            bounds.set(rect)
            val width = bounds.width() * 0.8f
            val height = bounds.height() * 0.8f
            val side = minOf(width, height)
            val w = if (freeStyle) width else side
            val h = if (freeStyle) height else side
            frame.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2)
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (frame.isEmpty) return
            // Four strips shade everything outside the frame without covering it: full-width bands
            // above and below, and side pieces between them.
            canvas.drawRect(0f, 0f, width.toFloat(), frame.top, shade)
            canvas.drawRect(0f, frame.bottom, width.toFloat(), height.toFloat(), shade)
            canvas.drawRect(0f, frame.top, frame.left, frame.bottom, shade)
            canvas.drawRect(frame.right, frame.top, width.toFloat(), frame.bottom, shade)
            canvas.drawRect(frame, border)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    corner = cornerAt(event.x, event.y)
                    // Returning false for a touch outside both the frame and its corners lets the
                    // gesture pass to views below, and this view then gets no further events from
                    // it.
                    if (corner == NONE && !frame.contains(event.x, event.y)) return false
                }
                MotionEvent.ACTION_MOVE -> {
                    // The deltas are measured from the last event's position, which is stored at
                    // the end of every handled event, including the down.
                    val dx = event.x - lastX
                    val dy = event.y - lastY
                    // A corner drag resizes to the finger's absolute position, and any other drag
                    // moves the frame by the delta.
                    if (corner == NONE) move(dx, dy) else resize(event.x, event.y)
                    invalidate()
                }
            }
            lastX = event.x
            lastY = event.y
            return true
        }

        private fun cornerAt(x: Float, y: Float): Int {
            // Each edge test is a band of touchSlop on either side of the edge. When the bands
            // overlap on a small frame, the when below takes the first match in TOP_LEFT,
            // TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT order.
            val left = Math.abs(x - frame.left) < touchSlop
            val right = Math.abs(x - frame.right) < touchSlop
            val top = Math.abs(y - frame.top) < touchSlop
            val bottom = Math.abs(y - frame.bottom) < touchSlop
            return when {
                left && top -> TOP_LEFT
                right && top -> TOP_RIGHT
                left && bottom -> BOTTOM_LEFT
                right && bottom -> BOTTOM_RIGHT
                else -> NONE
            }
        }

        private fun move(dx: Float, dy: Float) {
            // The offset is clamped so the frame stops at the image edges: with frame.left 10 px
            // right of bounds.left, a drag of -25 moves it only -10.
            val x = dx.coerceIn(bounds.left - frame.left, bounds.right - frame.right)
            val y = dy.coerceIn(bounds.top - frame.top, bounds.bottom - frame.bottom)
            frame.offset(x, y)
        }

        // The dragged corner follows the finger; the opposite corner stays where it is.
        private fun resize(x: Float, y: Float) {
            val anchorX = if (corner == TOP_LEFT || corner == BOTTOM_LEFT) frame.right else frame.left
            val anchorY = if (corner == TOP_LEFT || corner == TOP_RIGHT) frame.bottom else frame.top
            // The room from the anchor to the image edge, on the side where the finger is, caps
            // the size.
            val limitX = if (x < anchorX) anchorX - bounds.left else bounds.right - anchorX
            val limitY = if (y < anchorY) anchorY - bounds.top else bounds.bottom - anchorY
            // maxOf keeps the range from being empty, since coerceIn throws when its maximum is
            // below its minimum.
            var w = Math.abs(x - anchorX).coerceIn(minSize, maxOf(minSize, limitX))
            var h = Math.abs(y - anchorY).coerceIn(minSize, maxOf(minSize, limitY))
            if (!freeStyle) {
                // Square mode takes the larger drag but no more than either room: w 120, h 200,
                // limitX 300 and limitY 150 give a side of 150.
                val side = minOf(maxOf(w, h), limitX, limitY)
                w = side
                h = side
            }
            // When the finger is left of or above the anchor, the frame extends back from it, and
            // otherwise forward, so dragging past the anchor flips the frame to that side.
            val left = if (x < anchorX) anchorX - w else anchorX
            val top = if (y < anchorY) anchorY - h else anchorY
            frame.set(left, top, left + w, top + h)
        }

        companion object {
            const val NONE = 0
            const val TOP_LEFT = 1
            const val TOP_RIGHT = 2
            const val BOTTOM_LEFT = 3
            const val BOTTOM_RIGHT = 4
        }
    }

    companion object {
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_FREE_STYLE = "freeStyle"
        private const val MAX_SIZE = 2048
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT

        /** The crop screen for an image Uri; freeStyle lets the frame take any shape instead of a square. */
        @JvmStatic
        fun getCropIntent(context: Context, source: Uri, freeStyle: Boolean): Intent {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_FREE_STYLE, freeStyle)
            return intent
        }

        /** A new, empty file in the app's pictures folder. */
        @JvmStatic
        @Throws(IOException::class)
        fun createPhotoFile(context: Context): File {
            // Falls back to the internal cache when the external files directory is not available.
            // createTempFile adds a unique part to the name, so two calls in the same millisecond
            // still get distinct files.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.cacheDir
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir)
        }

        /** A new MediaStore image entry for the camera to write its photo to. */
        @JvmStatic
        fun createPhotoUri(context: Context): Uri? {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
    }
}
