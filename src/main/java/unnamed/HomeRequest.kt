/*
 * Fetches home data for the id held in homeId, with the current currency code.
 */
package unnamed

import kotlin.jvm.internal.Ref

suspend fun HomeViewModel.homeRequest(homeId: Ref.ObjectRef<String>) =
    repository.fetchHome(homeId.element, getCurrencyCode())
