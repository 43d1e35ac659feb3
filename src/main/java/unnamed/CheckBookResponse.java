/*
 * Reply that carries one booking in its response field.
 */
package unnamed;

public class CheckBookResponse extends BaseResponse {
    public Book response;
}
