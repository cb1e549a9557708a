package com.valvira.integration.rest.dto.android;

import com.valvira.integration.rest.ResortDirectoryResponseTO;

import java.io.Serializable;

/**
 * Resort directory response with an update flag and a version number. Both are primitives, so
 * unset values read as false and 0, never null.
 */
public class BrowseResponseTO extends ResortDirectoryResponseTO implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3248576334370055735L;

	/** The update result. */
	protected boolean updateResult;

	/** The version. */
	protected int version;

	/**
	 * Checks if is update result.
	 * 
	 * @return the updateResult
	 */
	public boolean isUpdateResult() {
		return updateResult;
	}

	/**
	 * Sets the update result.
	 * 
	 * @param updateResult
	 *            the updateResult to set
	 */
	public void setUpdateResult(boolean updateResult) {
		this.updateResult = updateResult;
	}

	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets the version.
	 * 
	 * @param version
	 *            the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

}
