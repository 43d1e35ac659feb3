/*
 * Reply adding one int level to BaseResponse; level reads 0 when never set.
 */
package unnamed;

public class LogLevelResponse extends BaseResponse {
    public int level;
}
