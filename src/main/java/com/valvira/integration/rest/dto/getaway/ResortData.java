/*
 * Describes a resort: code, name, location, country, GPS position, tier, golf and all-inclusive
 * flags, and two images. Most accessors return fields as stored. The two image getters create a
 * placeholder Image with an empty URL when none is set, so they never return null.
 */
package com.valvira.integration.rest.dto.getaway;

import com.valvira.integration.rest.dto.common.Country;
import com.valvira.integration.rest.dto.common.Gps;
import com.valvira.integration.rest.dto.common.Image;

import java.io.Serializable;

public class ResortData implements Serializable {
	protected String code;
	protected String name;
	protected String city;
	protected String state;
	protected Country country;
	protected Gps gps;
	protected String tier;
	/**
	 * Boolean objects, so each flag can be null as well as true or false.
	 */
	protected Boolean golf;
	protected Boolean allInclusive;
	protected Image thumbnailImage;
    protected Image fullsizeImage;
	
	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getState() {
		return state;
	}

	public void setState(String value) {
		this.state = value;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country value) {
		this.country = value;
	}

	public Gps getGps() {
		return gps;
	}

	public void setGps(Gps value) {
		this.gps = value;
	}

	public String getTier() {
		return tier;
	}

	public void setTier(String value) {
		this.tier = value;
	}

	public Boolean getAllInclusive() {
		return allInclusive;
	}

	public void setAllInclusive(Boolean allInclusive) {
		this.allInclusive = allInclusive;
	}

	public Boolean getGolf() {
		return golf;
	}

	public void setGolf(Boolean golf) {
		this.golf = golf;
	}

    /**
     * Fills the field the first time it is read while null; later calls return that same instance.
     * Setting null brings a fresh placeholder back on the next read.
     */
    public Image getThumbnailImage() {
		if (thumbnailImage == null)
		{
			thumbnailImage = new Image();
			thumbnailImage.setUrl("");
		}
        return thumbnailImage;
    }

    public void setThumbnailImage(Image thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    /**
     * Uses the same lazy empty-URL placeholder as getThumbnailImage.
     */
    public Image getFullsizeImage() {
		if (fullsizeImage == null)
		{
			fullsizeImage = new Image();
			fullsizeImage.setUrl("");
		}
        return fullsizeImage;
    }

    public void setFullsizeImage(Image fullsizeImage) {
        this.fullsizeImage = fullsizeImage;
    }

}
