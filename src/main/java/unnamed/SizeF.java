package unnamed;

/**
 * A floating point equivalent to Size.
 */
public class SizeF {
    public float width;
    public float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Checks whether this instance has the given width and height
     * @param width Width in comparison
     * @param height Height in comparison
     * @return Returns true if this instance has same width and height as in
     * parameter, otherwise false
     */
    public boolean matches(float width, float height) {
        // Compares with ==, so sizes from arithmetic that rounds differently do not match, and NaN
        // never matches.
        return this.width == width && this.height == height;
    }
    /**
     * Get the width of the Size represented by this instance
     * @return the width
     */
    public float getWidth() {
        return width;
    }

    /**
     * Get the height of the Size represented by this instance
     * @return the height
     */
    public float getHeight() {
        return height;
    }

    /**
     * Sets the size represented by this instance
     * @param width Width component of the size
     * @param height Height component of the size
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Prints width x height, e.g. 1.0x1.0 for the default size.
        return getWidth() + "x" + getHeight();
    }

    /**
     * Creates a 1x1 size.
     */
    public SizeF() {
        this(1.0F, 1.0F);
    }
}
