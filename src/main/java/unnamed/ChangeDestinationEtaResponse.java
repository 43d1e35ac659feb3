/*
 * Reply to a destination change: the new ETA and an actualFare flag.
 */
package unnamed;

public class ChangeDestinationEtaResponse extends BaseResponse {
    public EtaResponse.Eta eta;
    public boolean actualFare;
}
