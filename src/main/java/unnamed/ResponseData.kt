/*
 * A plain holder for the parsed register reply; every field is nullable except returnCode. The
 * nested Info holds the user or the server details, and the marker interface tags callers that
 * await the outcome.
 */
package unnamed

/**
 * Reply to the socket `register` event. returnCode 1 is a signed-in session; other codes (0 no
 * answer, 7 update required, 14 moved server, ...) are handled by the caller.
 */
class ResponseData {
    /**
     * Defaults to 0, so a reply without a returnCode reads as no answer.
     */
    var returnCode: Int = 0
    var msg: String? = null
    var currentRev: String? = null
    var packageId: String? = null
    var whatIsNew: ArrayList<String>? = null
    var rvsSetting: RvsSetting? = null
    var imagesUrl: String? = null
    var tokenMapProvider: String? = null
    var trackUrl: String? = null
    var mapUrl: String? = null
    var info: Info? = null

    /** The signed-in user; for code 14 it carries the new server URLs instead. */
    class Info {
        var userId: String? = null
        var fleetId: String? = null
        var deviceToken: String? = null
        var imei: String? = null
        var provider: String? = null
        var phoneFormat: Phone? = null
        /**
         * Reuses the account types nested in UserProfile instead of keeping its own copies.
         */
        var voipAccount: UserProfile.VoipAccount? = null
        var social: UserProfile.SocialAccount? = null
        var locationMode: Int? = null
        var language: String? = null
        var dispatch: String? = null
        var dispatchv2: String? = null
        var map: String? = null
        var report: String? = null
        var driver_signup: String? = null
        var serverMenu: String? = null
    }

    /** Marks a caller waiting for the register outcome, which is posted on the bus. */
    interface ResponseCallback
}
