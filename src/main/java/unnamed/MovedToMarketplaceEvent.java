/*
 * Reply type with no fields of its own; its class alone marks the event.
 */
package unnamed;

public class MovedToMarketplaceEvent extends BaseResponse {
}
