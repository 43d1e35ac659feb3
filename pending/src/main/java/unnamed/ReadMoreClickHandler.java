package unnamed;

import android.view.View;

/**
 * Click callback from addEllipsisIcon that ignores the clicked view and runs the stored listener.
 */
public final class ReadMoreClickHandler extends uj2 implements wi2 {
    public final li2<tf2> $listener;

    public ReadMoreClickHandler(li2<tf2> listener) {
        super(1);
        $listener = listener;
    }

    @Override
    public Object invoke(Object o) {
        invoke((View) o);
        return tf2.a;
    }

    public final void invoke(View it) {
        tj2.g(it, "it");
        this.$listener.invoke();
    }
}
