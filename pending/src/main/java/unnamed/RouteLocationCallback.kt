/*
 * Turns an IntercityRouteInfo into a ScheduleInfo for one fixed route number and passes it to the
 * view model's setRouteDetail.
 */
package unnamed

class RouteLocationCallback(
    private val routeNumber: Int, private val viewModel: IntercityViewModel
) :
    Function1<IntercityRouteInfo, Unit> {
    override fun invoke(route: IntercityRouteInfo) {
        val routeDetail: ScheduleInfo = ScheduleInfo()
        routeDetail.routeNumber = routeNumber
        // Route 1 keeps the given location order; any other number swaps the two locations.
        routeDetail.firstLocation =
            if (routeNumber == 1) route.firstLocation else route.secondLocation
        routeDetail.secondLocation =
            if (routeNumber == 1) route.secondLocation else route.firstLocation
        viewModel.setRouteDetail(routeDetail)
    }
}
