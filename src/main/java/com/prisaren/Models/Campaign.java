/*
 * Groups a pledge campaign, its list of stations and its totals into one object, with plain
 * getters and setters and no logic of its own.
 */
package com.prisaren.Models;

import java.util.ArrayList;

public class Campaign {
	private PledgeCampaign Campaign;
	private ArrayList<CampaignStation> Station;
	private CampaignTotals Totals;

	public Campaign() {
	}

	public PledgeCampaign getCampaign() {
		return Campaign;
	}

	public void setCampaign(PledgeCampaign campaign) {
		Campaign = campaign;
	}

	public ArrayList<CampaignStation> getStation() {
		return Station;
	}

	public void setStation(ArrayList<CampaignStation> station) {
		Station = station;
	}

	public CampaignTotals getTotals() {
		return Totals;
	}

	public void setTotals(CampaignTotals totals) {
		Totals = totals;
	}
}
