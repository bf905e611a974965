/*
 * Simple XML binding whose Station elements sit directly under the root. The same name and inline
 * settings on the constructor parameter and getter let Simple build it by constructor, and
 * strict=false ignores other elements.
 */
package com.calravel.rbm.impl;

import com.calravel.pma.common.rbm.entity.Station;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class StationInfoList extends ListResponse<Station> {

    public StationInfoList(
            @ElementList(name="list", inline=true) List<Station> list) {
        super(list);
    }

    @ElementList(name="list", inline=true) public List<Station> getList() {
        return list;
    }
}
