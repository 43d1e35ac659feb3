/*
 * Holds one shared SymbolMarker sentinel, NO_DECISION, exposed with the static type Object.
 */
package unnamed;

public final class DecisionHolder {
    public static final Object NO_DECISION = new SymbolMarker("NO_DECISION");
}
