/*
 * Wraps an EtaResponse as the payload of a BaseResponse reply.
 */
package unnamed;

public class FareResponse extends BaseResponse {
    public EtaResponse response;

    public EtaResponse getResponse() {
        return response;
    }
}
