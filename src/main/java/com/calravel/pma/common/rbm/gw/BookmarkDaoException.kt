package com.calravel.pma.common.rbm.gw

/**
 * Exceptions to be thrown by data access object
 */
class BookmarkDaoException : Exception {
    constructor(message: String) : super(message)

    /**
     * With a null cause the message is null as well.
     */
    constructor(cause: Throwable?) : super(cause)

    constructor(message: String, cause: Throwable?) : super(message, cause)
}
