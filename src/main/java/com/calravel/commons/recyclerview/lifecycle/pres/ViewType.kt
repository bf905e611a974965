/*
 * Marker interface whose type parameter is the data a view type accepts.
 */
package com.calravel.commons.recyclerview.lifecycle.pres

interface ViewType<ViewDataType>
