/*
 * Holds the response body carrying the newly created Book in info, next to the BaseResponse
 * fields.
 */
package unnamed;

public class BookNewResponse extends BaseResponse {
    public Book info;
}
