/*
 * Carries only the response body, already read in full into a String.
 */
package com.calravel.pma.core.network.model

class HttpResponse(val body: String)
