/*
 * Hand-written Kotlin click lambda of arity one for a View. It starts an ACTION_VIEW intent for
 * the given link from BookTransportFragment.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Opens the pickup instruction link in the browser; the row is shown only when the link is set. */
public final class PickupInstructionClick extends Lambda implements Function1 {
    public final String link;
    public final BookTransportFragment fragment;

    public PickupInstructionClick(String link, BookTransportFragment fragment) {
        super(1);
        this.link = link;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object view) {
        // The generic entry point casts its argument to View and returns Unit, as Function1
        // callers expect.
        invoke((View) view);
        return Unit.INSTANCE;
    }

    public final void invoke(View view) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
