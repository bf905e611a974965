/*
 * Turns the companion's fixPlayerCodeUrlScheme into a plain String-to-String function object by
 * delegating to a bound reference.
 */
package com.calravel.pma.feature.pbs.mm.presenters

internal class VideoPlayerCodeFixUrlScheme(
    receiver: ShowInteractor.Companion
) : (String) -> String
    by receiver::fixPlayerCodeUrlScheme
