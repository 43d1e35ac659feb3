package unnamed

/**
 * Holder of a fragment's Rx subscriptions; BaseFragment creates one per instance.
 */
class DisposableBag
