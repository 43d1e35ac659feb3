/*
 * Mutable serializable fields that stay null until set; ProfileEditViewModel fills them from the
 * saved profile.
 */
package unnamed

import java.io.Serializable

/** The "profile" object of a user: gender code and date of birth. */
class ProfileDetails : Serializable {
    var gender: Int? = null
    var dob: String? = null
    // used by account
    var idNumber: String? = null
}
