/*
 * Pairs SQL text with its positional arguments. The list is stored as given rather than copied, so
 * later changes to it show through getArguments.
 */
package unnamed;

import java.util.List;

/**
 * One SQL text with its positional arguments.
 */
public class SqlStatement {
    private final String sql;
    private final List<Object> arguments;

    public SqlStatement(String sql, List<Object> arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getArguments() {
        return arguments;
    }
}
