package com.calravel.rbm

/**
 * An exception indicating a problem with whomever is logged into the RBM API.
 */
class AuthenticationException @JvmOverloads constructor(message: String? = null) :
    Exception(message)
