/*
 * Holds a snapshot of programs. The constructor and programs() each copy with toList(), so neither
 * the caller's list nor a returned list shares storage with the stored one.
 */
package com.calravel.rbm.api

import com.google.common.base.MoreObjects
import com.calravel.pma.common.rbm.entity.Program

class OnDemandOverview(programs: List<Program>) {
  private val programs: List<Program>

  init {
    this.programs = programs.toList()
  }

  fun programs(): List<Program> = programs.toList()
  override fun toString(): String = MoreObjects.toStringHelper(this)
    .add("programs", programs)
    .toString()
}
