/*
 * Declares nothing itself; it only inherits NestedStationPickerController's InjectionEntryPoint
 * members under this name.
 */
package com.calravel.pma.feature.main.view;

public interface HiltWrapper_NestedStationPickerController_InjectionEntryPoint extends NestedStationPickerController.InjectionEntryPoint {
}
