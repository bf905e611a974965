/*
 * Inherits every method of PbsMmAssetLaunchHelper.PbsMmGatewayEntryPoint and declares none of its
 * own.
 */
package com.calravel.pma.feature.pbs.mm.ui;

public interface HiltWrapper_PbsMmAssetLaunchHelper_PbsMmGatewayEntryPoint extends PbsMmAssetLaunchHelper.PbsMmGatewayEntryPoint {
}
