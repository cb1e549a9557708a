package com.belsanor.android.dao;

/**
 * A resort found by a GPS search; its distance is measured from the searched position.
 */
public class GpsResort extends Resort {

	private static final long serialVersionUID = -3317245806395713560L;

}
