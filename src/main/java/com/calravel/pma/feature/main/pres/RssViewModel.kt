/*
 * Gives view entries that hold a StationLayout a view model with only the base class's behavior.
 */
package com.calravel.pma.feature.main.pres

import com.calravel.commons.recyclerview.lifecycle.pres.ViewEntryViewModel
import com.calravel.pma.common.rbm.entity.StationLayout

class RssViewModel : ViewEntryViewModel<StationLayout>()
