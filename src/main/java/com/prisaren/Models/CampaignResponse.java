package com.prisaren.Models;

/**
 * Answer of the active-campaigns endpoint; nothing reads its fields yet.
 */
public class CampaignResponse {
}
