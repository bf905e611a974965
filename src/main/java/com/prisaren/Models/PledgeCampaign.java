package com.prisaren.Models;

/**
 * The campaign record of a Campaign; nothing reads its fields yet.
 */
public class PledgeCampaign {
}
