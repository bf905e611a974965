/*
 * StationGroupResponseConverter binds station-group responses to this wrapper. It reads inline
 * Station elements and ignores any others because strict is off.
 */
package com.calravel.rbm.impl;

import com.calravel.pma.common.rbm.entity.Station;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class StationList extends ListResponse<Station> {

    public StationList(
            @ElementList(name="list", inline=true) List<Station> list) {
        super(list);
    }

    @ElementList(name="list", inline=true) public List<Station> getList() {
        return list;
    }
}
