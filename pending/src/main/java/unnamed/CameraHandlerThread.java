/*
 * Opens a camera on a dedicated background looper thread and hands the result to a listener on the
 * main thread. openCamera posts kv2.a(cameraId) to this thread's looper, then posts back to the
 * main looper, where lv2.a wraps the camera with its id and the result goes to the listener's
 * setupCameraPreview.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class CameraHandlerThread extends HandlerThread {
    public hv2 listener;

    public CameraHandlerThread(hv2 listener) {
        super("CameraHandlerThread");
        this.listener = listener;
        // Starting the thread here lets openCamera use getLooper() right away, since getLooper()
        // returns null for a thread that was never started.
        this.start();
    }

    public void openCamera(int cameraId) {
        (new Handler(this.getLooper())).post((Runnable)(new Runnable() {
            @Override
            public void run() {
                final Camera camera = kv2.a(cameraId);
                (new Handler(Looper.getMainLooper())).post((Runnable)(new Runnable() {
                    @Override
                    public void run() {
                        getListener(CameraHandlerThread.this).setupCameraPreview(lv2.a(camera, cameraId));
                    }
                }));
            }
        }));
    }

    public static hv2 getListener(CameraHandlerThread thread) {
        return thread.listener;
    }
}
