/*
 * Turns the companion's fixPlayerCodeCallsign into a plain String-to-String function object by
 * delegating to a bound reference.
 */
package com.calravel.pma.feature.pbs.mm.presenters

internal class VideoPlayerCodeFixCallsign(
    receiver: ShowInteractor.Companion
) : (String) -> String
    by receiver::fixPlayerCodeCallsign
