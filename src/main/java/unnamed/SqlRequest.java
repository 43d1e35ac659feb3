/*
 * Holds one SqlStatement reference, fixed at construction, for code that takes requests.
 */
package unnamed;

/**
 * A request that may carry a SqlStatement (null when it has none).
 */
public class SqlRequest {
    private final SqlStatement statement;

    public SqlRequest(SqlStatement statement) {
        this.statement = statement;
    }

    public SqlStatement getStatement() {
        return statement;
    }
}
