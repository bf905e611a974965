/*
 * Simple XML binding for program elements placed directly under the root, with unknown elements
 * ignored. The matching annotations on the constructor parameter and getter enable constructor
 * injection. The no-argument form starts empty, but a null passed in stays null.
 */
package com.calravel.rbm.impl;

import com.calravel.pma.common.rbm.entity.Program;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProgramsResponse {
    private final List<Program> programs;

    public ProgramsResponse(@ElementList(required = false, inline = true) List<Program> programs) {
        this.programs = programs;
    }

    public ProgramsResponse() {
        this(Collections.emptyList());
    }

    public @ElementList(required = false, inline = true) List<Program> getPrograms() {
        return programs;
    }
}
