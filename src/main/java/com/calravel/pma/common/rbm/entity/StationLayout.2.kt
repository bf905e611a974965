package com.calravel.pma.common.rbm.entity

private const val DEFAULT_VERTICAL_COUNT = 1
