/*
 * Abstract volume control: subclasses supply an output object, balance and volume setters, and one
 * listener that receives the controller when the volume changes.
 */
package unnamed;

public abstract class VolumeController {

    public static abstract class VolumeListener {
        public abstract void onVolumeChanged(VolumeController controller);
    }

    public abstract Object getOutput();

    public abstract void setBalance(int value);

    public abstract void setVolume(int value);

    public abstract void setVolumeListener(VolumeListener listener);

    public final int getVolume() {
        throw null;
    }
}
