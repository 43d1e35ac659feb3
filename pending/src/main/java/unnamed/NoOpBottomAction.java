package unnamed;

/**
 * Default listenerBottom for showConfirmDialog when none is given; it does nothing.
 */
public final class NoOpBottomAction extends uj2 implements li2 {
    public static final NoOpBottomAction INSTANCE = new NoOpBottomAction();

    public NoOpBottomAction() {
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
