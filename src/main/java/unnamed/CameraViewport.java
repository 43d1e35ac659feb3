package unnamed;

import android.graphics.Rect;

/**
 * Exposes the viewport size, a framing rectangle, and a way to stop the camera.
 */
public interface CameraViewport
{
	int getWidth();
	int getHeight();

	Rect getFramingRect();

    void stopCamera();
}
