package com.valvira.helper;

public final class ValidationHelper {

	/**
	 * Returns the value, or throws a NullPointerException when it is null.
	 */
	public static <T> T nonNull(T value) {
		if (value == null) {
			throw new NullPointerException();
		}
		return value;
	}

	private ValidationHelper() {
		// defeat instantiation.
	}
}
