/*
 * Ends itself in onCreate with a cancelled result and no extras, so the launching screen's result
 * callback always sees RESULT_CANCELED.
 */
package com.ralvalix.pegasus.ui.referral

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the camera QR scanner: no scanning library is served (zxing core only encodes
 * and decodes images, it has no camera capture), so it closes at once with RESULT_CANCELED and no
 * "QR_CODE" extra, and the caller keeps the code typed by hand.
 */
class ScanQRCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is set before finish so that it is the one delivered to the caller.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
