/*
 * Accepts only non-null users whose userId equals targetUserId; null input gives false.
 */
package unnamed

import com.google.common.base.Predicate

class UserIdPredicate(
    private val targetUserId: String
) : Predicate<UserItem> {
    override fun apply(user: UserItem?): Boolean {
        return user != null && targetUserId == user.userId
    }
}
