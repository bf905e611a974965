/*
 * Exposes PbsShowOnClickHandlerDependencies under a wrapper type that adds no members.
 */
package com.calravel.pma.core.navigation;

public interface HiltWrapper_PbsShowOnClickHandlerDependencies extends PbsShowOnClickHandlerDependencies {
}
