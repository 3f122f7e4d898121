package com.galravo.galravo;

public class Constants 
{
	//initial credit alloted at the start
	public static final int INITIAL_CREDITS = 50;
	
	//character states and directions
	public static final int STANDING_STILL = 1;
	public static final int WALKING = 2;
	public static final int FIRING = 3;
	public static final int DYING = 4;
	/**
	 * Directions reuse the values 1 and 2 of the state codes, so never compare a state with a
	 * direction.
	 */
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	
	//character IDs
	public static final int RIFLE_MARINE = 1;
	public static final int SNIPER_MARINE = 2;
	public static final int ROCKET_MARINE = 3;
	public static final int FLAMER_MARINE = 4;
	public static final int BEAM_MARINE = 5;
}
