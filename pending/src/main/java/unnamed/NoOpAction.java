/*
 * A shared do-nothing action; UiHelpersKt's $default methods supply INSTANCE when a caller omits a
 * listener.
 */
package unnamed;

public final class NoOpAction extends uj2 implements li2 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        perform();
        return tf2.a;
    }

    public final void perform() {
    }
}
