/*
 * Fetches point information from the repository, passing no arguments.
 */
package unnamed

suspend fun HomeViewModel.pointInfoRequest() = repository.fetchPointInfo()
