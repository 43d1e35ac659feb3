/*
 * Confirmation callback created by the fragment's apply button when a flight is already chosen. On
 * confirm it passes the flight number text read at click time to the view model's checkFlightInfo.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Runs after the user confirms removing the chosen flight. */
public final class RemoveFlightCallback extends Lambda implements Function0 {
    public final FlightInfoFragment fragment;
    public final String flight;

    public RemoveFlightCallback(FlightInfoFragment fragment, String flight) {
        // Arity 0: the callback takes no arguments.
        super(0);
        this.fragment = fragment;
        this.flight = flight;
    }

    @Override
    public Object invoke() {
        removeFlight();
        return Unit.INSTANCE;
    }

    public final void removeFlight() {
        fragment.getViewModel().checkFlightInfo(flight);
    }
}
