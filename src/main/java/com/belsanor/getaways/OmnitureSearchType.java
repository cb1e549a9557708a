/*
 * Maps short search-result codes to display labels; getOmnitureSearchTypeByKey compares the input
 * with each constant's code field, not the constant's own name, and returns null when nothing
 * matches, so "pa" yields PAOI.
 */
package com.belsanor.getaways;

public enum OmnitureSearchType {	
	P		("p",	"Primary with Date requested"),
	AOI		("a",	"AOI Only with Date requested"),
	PAOI	("pa",	"Primary & AOI with Date requested"),
	AOIP	("ap",	"Primary & AOI with Date requested"),
	NA		("n",	"No Availability"),
	NNA		("nn",	"No Availability"),
	NOO		("",	""),
	PA		("pn",	"Primary with alternate Dates available"),
	AOIPA	("apn", "Primary & AOI with alternate Dates available"),
	PAOIA	("pan", "Primary & AOI with alternate Dates available"),
	AOIA	("an",	"AOI Only with alternate Dates available");
	
	/**
	 * Holds the lookup code, such as "apn" for AOIPA; it is separate from Enum.name(), which would
	 * return "AOIPA".
	 */
	private String name;
	private String display;
	
	public String getDisplayName() {
		return display;
	}
	
	OmnitureSearchType(String name, String display) {
		this.name = name;
		this.display = display;
	}
	
	public static OmnitureSearchType getOmnitureSearchTypeByKey(String okey) {
		OmnitureSearchType ort = null;		
		for (OmnitureSearchType omnitureRenewalType: OmnitureSearchType.values()){
			if (omnitureRenewalType.name.equals(okey)){
				ort = omnitureRenewalType;
			}
		}
		return ort;
	}
}
