/*
 * Converts a request's statement into a map with "sql" and "arguments" entries, or returns null
 * when the request has no statement.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SqlStatementMapper {
    public static Map<String, Object> toSqlMap(SqlRequest request) {
        SqlStatement sqlStatement = request.getStatement();
        Map<String, Object> sqlMap = null;

        if (sqlStatement != null) {
            sqlMap = new HashMap<>();
            sqlMap.put("sql", sqlStatement.getSql());
            sqlMap.put("arguments", sqlStatement.getArguments());
        }

        return sqlMap;
    }
}
