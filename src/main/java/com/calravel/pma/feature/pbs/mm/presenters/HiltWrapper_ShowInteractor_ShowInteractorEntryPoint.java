/*
 * Inherits every method of ShowInteractor.ShowInteractorEntryPoint and declares none of its own.
 */
package com.calravel.pma.feature.pbs.mm.presenters;

public interface HiltWrapper_ShowInteractor_ShowInteractorEntryPoint extends ShowInteractor.ShowInteractorEntryPoint {
}
