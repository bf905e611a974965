/*
 * Wraps node text in a DisplayStyle through its constructor.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.DisplayStyle

class DisplayStyleConverter : NodeValueConverter<DisplayStyle>(::DisplayStyle)
