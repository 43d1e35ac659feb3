/*
 * Wraps one boolean fixed at construction, readable through the public field or getFlag.
 */
package unnamed;

/**
 * Base holder of one immutable boolean flag.
 */
public class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
