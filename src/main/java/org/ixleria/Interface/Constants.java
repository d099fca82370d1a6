package org.ixleria.Interface;

/**
 * Constants of the interface.
 */
public class Constants {
	private static final int MAX_RATING = 5;

	/**
	 * The highest rating a song can have, one star each
	 */
	public static int getMaxRating() {
		return MAX_RATING;
	}
}
