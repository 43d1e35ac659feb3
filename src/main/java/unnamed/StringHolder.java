/*
 * Adds a string value, fixed at construction, to a FlagHolder, which receives the boolean flag.
 */
package unnamed;

public class StringHolder extends FlagHolder {
    public final String value;

    public StringHolder(boolean flag, String str) {
        super(flag);
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }
}
