/*
 * Sends map lookups (place autocomplete, place details, directions, distance matrix and geocoding)
 * to the Google Maps web service first, and to the configured server's /api/mapProvider routes
 * when that fails. Each public method builds an ordered parameter map and gives retryIO a direct
 * block and a fallback block. retryIO accepts a response only when its status is "OK", and turns
 * other statuses or exceptions into ErrorResponse values. Directions, distance matrix and
 * geocoding sign their requests with key[4] and key[3], and go straight to the server when key[4]
 * is null or empty. Autocomplete and details use key[5], and they share the companion flag
 * fallback.
 */
package unnamed

import com.google.maps.internal.UrlSigner
import retrofit2.HttpException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class MapProvider(
    private val customServer: Boolean,
    private val server: String,
    private val fleetId: String,
    private val token: String,
    private val channel: String,
    private val key: Array<String?>
) {

    companion object {
        /**
         * Shared by every instance. Once a fallback block sets it true, later autocomplete and
         * details calls skip the direct request. This lasts until something outside these methods
         * resets it.
         */
        var fallback = false
    }

    suspend fun autocomplete(input: String, sessionToken: String, location: String) : LocationResponse {
        val parameters = LinkedHashMap<String, Any>()
        parameters["input"] = input
        parameters["radius"] = "10000"
        parameters["sessiontoken"] = sessionToken
        parameters["location"] = location

        return retryIO({
            // The key is written into the shared map inside the direct block. So the fallback
            // request carries the key only when the direct attempt actually ran.
            parameters["key"] = key[5] ?: ""
            MapApiFactory.create(customServer,resolveServerUrl(),
                fleetId,
                token, channel).autocomplete("/maps/api/place/autocomplete/json", parameters)
        },
            {
                // The flag is set before the fallback request. It stays set even if that request
                // also fails.
                fallback = true
                MapApiFactory.create(customServer, server, fleetId, token, channel)
                    .autocomplete("/api/mapProvider/place/autocomplete", parameters)
            }, fallback
        )

    }

    suspend fun details(placeId: String, sessionToken: String): LocationResponse {
        val parameters = LinkedHashMap<String, Any>()
        parameters["placeid"] = placeId
        parameters["sessiontoken"] = sessionToken

        return retryIO({
            parameters["key"] = key[5] ?: ""
            MapApiFactory.create(customServer,resolveServerUrl(),
                fleetId,
                token, channel).details("/maps/api/place/details/json", parameters)
        },
            {
                fallback =true
                MapApiFactory.create(customServer, server, fleetId, token, channel)
                    .details("api/mapProvider/place/details", parameters)
            }
            , fallback)
    }

    /**
     * Precondition: destinations must be non-empty, because destinations[0] is read
     * unconditionally. For ["A","B","C"], the destination is A and waypoints is
     * "optimize:true|B|C".
     */
    suspend fun direction(origin: String, destinations: Array<String>, alternatives: Boolean, mode: String): LocationResponse {
        val waypoints = StringBuilder()
        if(destinations.size > 1) {
            for(index in 1 until destinations.size) {
                if(index == 1) {
                    waypoints.append("optimize:true|")
                }
                waypoints.append(destinations[index])

                if(index != destinations.size - 1) {
                    waypoints.append("|")
                }
            }
        }

        val parameters = LinkedHashMap<String, Any>()
        parameters["origin"] = origin
        parameters["destination"] = destinations[0]
        parameters["alternatives"] = alternatives
        if(!waypoints.isEmpty()) {
            parameters["waypoints"] = waypoints.toString()
        }
        parameters["mode"] = travelMode(mode)

        return retryIO({
            // addSignature mutates the shared map. If the direct attempt ran, the fallback request
            // also sends channel, client and signature.
            addSignature(parameters, "/maps/api/directions/json")
            MapApiFactory.create(customServer, "https://maps.googleapis.com",
                fleetId,
                token, channel).directions("/maps/api/directions/json", parameters)
        },
            {
                directionsRemote(parameters)
            },
            key[4].isNullOrEmpty())
    }

    suspend fun directionsRemote(parameters: LinkedHashMap<String, Any>) : LocationResponse {
        return MapApiFactory.create(customServer, server, fleetId, token, channel)
            .directions("/api/mapProvider/directions", parameters)
    }

    suspend fun distanceMatrix(origins: String, destinations: String, mode: String):LocationResponse {
        val parameters = LinkedHashMap<String, Any>()
        parameters["origins"] = origins
        parameters["destinations"] = destinations
        parameters["mode"] = travelMode(mode)

        // The fallback returns DriversResponse. It is accepted here because retryIO takes
        // LocationResponse.
        return retryIO({
            addSignature(parameters, "/maps/api/distancematrix/json")
            MapApiFactory.create(customServer, "https://maps.googleapis.com",
                fleetId,
                token, channel).distanceMatrix(
                "/maps/api/distancematrix/json", parameters)
        }, { distanceMatrixRemote(parameters) }, key[4].isNullOrEmpty()
        )
    }

    suspend fun distanceMatrixRemote(parameters: LinkedHashMap<String, Any>): DriversResponse {
        return MapApiFactory.create(customServer, server, fleetId, token, channel)
            .distanceMatrix("/api/mapProvider/distancematrix", parameters)
    }

    suspend fun geoCoding(latlng: String) : LocationResponse {
        val parameters = LinkedHashMap<String, Any>()
        parameters["latlng"] = latlng

        return retryIO({
            addSignature(parameters,"/maps/api/geocode/json")
            MapApiFactory.create(customServer,
                "https://maps.googleapis.com", fleetId, token, channel)
                .geocode("/maps/api/geocode/json", parameters)
        }, { geoCodingRemote(parameters) }, key[4].isNullOrEmpty()
        )

    }

    suspend fun geoCodingRemote(parameters: LinkedHashMap<String, Any>): LocationResponse {
        return MapApiFactory.create(customServer,server, fleetId, token, channel)
            .geocode("/api/mapProvider/geoCoding", parameters)
    }

    suspend fun geocodeDetail(placeId: String, sessionToken:String) : LocationResponse {
        val parameters = LinkedHashMap<String, Any>()
        parameters["place_id"] = placeId
        // The place id is sent under both spellings in the same map.
        parameters["placeId"] = placeId
        parameters["sessiontoken"] = sessionToken

        return retryIO({
            addSignature(parameters, "/maps/api/geocode/json")
            MapApiFactory.create(customServer, "https://maps.googleapis.com",
                fleetId, token, channel)
                .details("/maps/api/geocode/json", parameters)
        }, { geoCodingRemote(parameters) }, key[4].isNullOrEmpty()
        )

    }

    /**
     * Only "cycling", in any letter case, maps to "bicycling". Every other value, including
     * "walking", becomes "driving".
     */
    fun travelMode(mode: String) : String {
        return when {
            "cycling".equals(mode, ignoreCase = true) -> "bicycling"
            else -> "driving"
        }
    }

    private fun resolveServerUrl() = when {
        customServer -> server
        else -> "https://maps.googleapis.com"
    }



    /**
     * A 401 gives code 1. Any other HTTP status, for example 500, gives code 2 with message
     * "500;1". Non-HTTP failures give code 3.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : LocationResponse> toErrorResponse(throwable: Throwable) : T {
        return when(throwable) {
            is HttpException -> {
                when(throwable.response()?.code()) {
                    401 -> ErrorResponse(1, "")
                    else -> ErrorResponse(2, String.format("%s;%s", throwable.response()?.code(), "1"))
                }

            }

            else -> ErrorResponse(3, "")
        } as T
    }



    /**
     * Unless fallback is true, block runs first. Its result is returned only when the status is
     * "OK". A non-OK direct response or a thrown exception both fall through to retryBlock. The
     * retry's result or failure becomes the final answer.
     */
    suspend fun retryIO(
        block: suspend () -> LocationResponse, retryBlock: suspend () -> LocationResponse,
        fallback: Boolean): LocationResponse {
        if (!fallback) {
            try {
                val locationResponse = block()
                if (locationResponse.status == "OK") {
                    return locationResponse
                }
            } catch (throwable: Throwable) {
                // any failure of the direct request falls through to the retry block
            }
        }
        return try {
            val locationResponse = retryBlock()

            when (locationResponse.status) {
                "OK" -> locationResponse

                else -> {
                    // An unknown status maps to 2007, which gives the message "2007;1".
                    val error = ErrorCodes.codes()[locationResponse.status] ?: 2007
                    ErrorResponse(2, String.format("%s;%s", error, "1"))
                }
            }

        } catch (retryException: Throwable) {
            toErrorResponse(retryException)
        }
    }

    /**
     * Signing happens only when both key[4] and key[3] are non-empty. Otherwise the parameters go
     * unsigned.
     */
    private fun addSignature(parameters: LinkedHashMap<String, Any>, method: String) {
        val googleApiKey = key[4]
        val clientKey = key[3]

        if(!googleApiKey.isNullOrEmpty() && !clientKey.isNullOrEmpty()) {
            parameters["channel"] = channel
            parameters["client"] = clientKey
            // The signed string is the path plus the query in the map's insertion order, with
            // channel and client already included. That is why a LinkedHashMap is used: the sent
            // query must keep the same order. The signature is added after signing, so it is not
            // part of its own input.
            parameters["signature"] = UrlSigner(googleApiKey).getSignature("$method?${buildQuery(parameters)}")
        }
    }


    fun urlEncode(string: String): String {
        return try {
            // The JVM always supports UTF-8, so the catch below is not expected to run in
            // practice.
            URLEncoder.encode(string, "UTF-8")

        } catch (uee: UnsupportedEncodingException) {
            throw UnsupportedOperationException(uee)
        }
    }

    fun buildQuery(parameters: Map<*, *>): String {
        val query = StringBuilder()

        for((key, value) in parameters) {
            if(query.isNotEmpty()) {
                query.append("&")
            }

            // Only values are encoded, not keys. For example, {"latlng": "1,2"} becomes
            // "latlng=1%2C2".
            query.append(String.format("%s=%s", key.toString(), urlEncode(value.toString())))
        }
        return query.toString()
    }

    /**
     * Does nothing; this class holds no resources to free.
     */
    fun release() {}
}
