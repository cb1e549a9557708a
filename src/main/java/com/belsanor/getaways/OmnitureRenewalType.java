/*
 * Maps each renewal code, a single tier or a pair of tiers, to a display label;
 * getOmnitureRenewalTypeByKey scans all ten constants for an exact, case-sensitive key match and
 * returns null when none matches.
 */
package com.belsanor.getaways;

public enum OmnitureRenewalType {
	BSC ("BSC","Basic Renewal"),
	CIG ("CIG","CIG Renewal"),
	GLD ("GLD","Gold Renewal"),
	PLT ("PLT","Platinum Renewal"),
	BG ("BSCGLD","Basic and Gold Renewal"),
	BP ("BSCPLT", "Basic and Platinum Renewal"),
	CP ("CIGPLT", "CIG and Platinum Renewal"),
	GB ("GLDBSC", "Basic and Gold Renewal"),
	PB ("PLTBSC", "Basic and Platinum Renewal"),
	PC ("PLTCIG", "CIG and Platinum Renewal");
	
	private String key;
	private String display;
	
	public String getDisplayName() {
		return display;
	}
	
	OmnitureRenewalType(String key, String display) {
		this.key = key;
		this.display = display;
	}
	
	/**
	 * A null okey matches nothing and yields null; the loop always runs to the end, but the keys
	 * are distinct, so at most one constant matches.
	 */
	public static OmnitureRenewalType getOmnitureRenewalTypeByKey(String okey) {
		OmnitureRenewalType ort = null;		
		for (OmnitureRenewalType omnitureRenewalType: OmnitureRenewalType.values()){
			if (omnitureRenewalType.key.equals(okey)){
				ort = omnitureRenewalType;
			}
		}
		return ort;
	}
}
