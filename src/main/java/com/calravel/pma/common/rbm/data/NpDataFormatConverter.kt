/*
 * Read-only converter from node text to NpDataFormat; writing throws because it has no formatter.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.NpDataFormat

class NpDataFormatConverter : NodeValueConverter<NpDataFormat>(::parseNpDataFormat)
