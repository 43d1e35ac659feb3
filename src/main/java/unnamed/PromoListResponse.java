/*
 * Carries the promo entries, typed as CityInfo, besides BaseResponse fields.
 */
package unnamed;

import java.util.List;

/** Reply to the socket `listPromos` request. */
public class PromoListResponse extends BaseResponse {
    public List<CityInfo> list;

    public List<CityInfo> getList() {
        return list;
    }
}
