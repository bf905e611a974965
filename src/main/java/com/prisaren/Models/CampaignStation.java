/*
 * Read-only holder of a station id; the class itself never assigns it.
 */
package com.prisaren.Models;

/**
 * One station of a pledge campaign; the id names the service ("2" news, "3" classical, "4" indie).
 */
public class CampaignStation {
	private String id;

	public String getId() {
		return id;
	}
}
