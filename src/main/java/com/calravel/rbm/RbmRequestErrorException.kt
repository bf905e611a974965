package com.calravel.rbm

import com.calravel.pma.common.rbm.entity.ErrorList

/**
 * Thrown for a 400 response whose body holds the API's error list.
 */
class RbmRequestErrorException
/**
 * @param errorList a list of error strings from the RBM API
 */
    (private val errorList: ErrorList) : Exception() {

  /**
   * Checks to see if the given error message is in the error list.
   *
   * @param msg the error message to check for
   * @return `true` if the error list contains the give message; otherwise `false`
   */
  operator fun contains(msg: String): Boolean = errorList.contains(msg)
}
