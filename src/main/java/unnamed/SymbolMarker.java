package unnamed;

/**
 * A unique marker object, compared by identity; its symbol only names it in toString.
 */
public final class SymbolMarker {
    public final String symbol;

    public SymbolMarker(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
