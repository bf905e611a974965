/*
 * Holds the totals of a pledge campaign as plain fields. Goal, count, dollars and remaining are
 * kept as text, so no arithmetic or formatting happens here.
 */
package com.prisaren.Models;

public class CampaignTotals {
	private String campaign_goal;
	private String pledge_count;
	private String total_dollars;
	/**
	 * The only numeric field. It stays 0 until set and is not held to any range.
	 */
	private int percent_complete;
	private String remaining;

	public CampaignTotals() {
	}

	public String getCampaign_goal() {
		return campaign_goal;
	}

	public void setCampaign_goal(String campaign_goal) {
		this.campaign_goal = campaign_goal;
	}

	public String getPledge_count() {
		return pledge_count;
	}

	public void setPledge_count(String pledge_count) {
		this.pledge_count = pledge_count;
	}

	public String getTotal_dollars() {
		return total_dollars;
	}

	public void setTotal_dollars(String total_dollars) {
		this.total_dollars = total_dollars;
	}

	public int getPercent_complete() {
		return percent_complete;
	}

	public void setPercent_complete(int percent_complete) {
		this.percent_complete = percent_complete;
	}

	public String getRemaining() {
		return remaining;
	}

	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}
}
