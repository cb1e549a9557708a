package com.belsanor.getaways;

/**
 * One spinner entry: the text shown and the value it stands for (a code, month or year).
 */
public class SpinnerData {

	private String spinnerText;
	public String value;

	public SpinnerData(String spinnerText, String value) {
		this.spinnerText = spinnerText;
		this.value = value;
	}

	public String getSpinnerText() {
		return spinnerText;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The shown text, which plain ArrayAdapters display.
	 */
	@Override
	public String toString() {
		return spinnerText;
	}
}
