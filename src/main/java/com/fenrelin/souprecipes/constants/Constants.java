/*
 * Holds shared string keys for title, image and id, plus two fixed configuration strings.
 */
package com.fenrelin.souprecipes.constants;

public class Constants {
	
	public static String TITLE="title";
	public static String IMAGE = "image";
	public static String ID = "id";
	public static final String AD_UNIT_ID="YOUR_AD_UNIT_ID";
	public static final String FLURRY_API_KEY="YOUR_FLURRY_API_KEY";

}
