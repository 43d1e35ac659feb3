package unnamed

/** Posted on the bus when the chosen promo is removed. */
class PromoClearEvent
