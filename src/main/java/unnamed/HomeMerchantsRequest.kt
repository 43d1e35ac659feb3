/*
 * Posts the merchant query map, passed through removeNullValues, to repository.postRequestMap.
 */
package unnamed

suspend fun HomeViewModel.homeMerchantsRequest(queries: HashMap<String?, Any?>) =
    repository.postRequestMap((queries as HashMap<String, Any?>).removeNullValues())
