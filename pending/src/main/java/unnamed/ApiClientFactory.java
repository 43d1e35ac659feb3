package unnamed;

import java.util.HashMap;

/**
 * Request interface. Every method takes a continuation last and returns Object. Each call receives
 * its full url as an argument.
 */
public interface ApiClientFactory {

    /**
     * The currency methods send currency under the name "currency".
     */
    @ze4
    Object fetchCurrencyRates(
            @qf4 String url,
            @mf4("currency") String currency,
            gh2<? super HashMap<String, Object>> continuation);

    @ze4
    Object postPayload(
            @qf4 String url,
            @nf4 HashMap<String, Object> payload,
            gh2<? super HashMap<String, Object>> continuation);

    @ze4
    Object postRequest(
            @qf4 String url,
            @nf4 HashMap<String, Object> payload,
            gh2<? super Object> continuation);

    @ze4
    Object fetchCurrencyDetails(
            @qf4 String url,
            @mf4("currency") String currency,
            gh2<? super CurrencyDetailsResponse> continuation);

    @ze4
    Object fetchCurrencyStatus(
            @qf4 String url,
            @mf4("currency") String currency,
            gh2<? super HashMap<String, Object>> continuation);

    @ze4
    Object submitRequest(
            @qf4 String url,
            @nf4 HashMap<String, Object> payload,
            gh2<? super Object> continuation);

    /**
     * Unlike the others, this method uses hf4 and sends its payload through ve4.
     */
    @hf4
    Object patchPayload(
            @qf4 String url,
            @ve4 HashMap<String, Object> payload,
            gh2<? super MenuDetailResponse> continuation);

    @ze4
    Object fetchCurrencyInfo(
            @qf4 String url,
            @mf4("currency") String currency,
            gh2<? super HashMap<String, Object>> continuation);
}
