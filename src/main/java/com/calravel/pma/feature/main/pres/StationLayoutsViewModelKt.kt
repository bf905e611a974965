package com.calravel.pma.feature.main.pres
