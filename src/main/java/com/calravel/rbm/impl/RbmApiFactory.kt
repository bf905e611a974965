/*
 * Every create() builds a fresh RbmApiImpl; nothing is shared between calls.
 */
package com.calravel.rbm.impl

import com.calravel.rbm.RbmApi

class RbmApiFactory : RbmApi.Factory {
    override fun create(): RbmApi = RbmApiImpl()
}
