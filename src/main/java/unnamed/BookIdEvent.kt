package unnamed

/** Posted with a book id when a book notification is shown; home closes on an empty id. */
class BookIdEvent(val bookId: String?)
