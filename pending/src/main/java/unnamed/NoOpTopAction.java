package unnamed;

/**
 * Default listenerTop for showConfirmDialog when none is given; it does nothing.
 */
public final class NoOpTopAction extends uj2 implements li2 {
    public static final NoOpTopAction INSTANCE = new NoOpTopAction();

    public NoOpTopAction() {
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
