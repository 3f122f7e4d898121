package com.galravo.galravo;

/**
 * Leads the player through the rooms one by one. Once the last room is cleared, coronaState
 * becomes 100 and the screen offers the next game.
 */
public class RoomController
{
	static final int ROOMS = 3;

	Room currentRoom = new Room(1);
	int coronaState = 0;

	/**
	 * Hands on one tap; lowerHalf tells where it fell. Returns true when the tap asks for the
	 * download of the next game.
	 */
	boolean tap(boolean lowerHalf)
	{
		if(coronaState == 100)
		{
			if(lowerHalf)
				return true;
			coronaState = 0;
			currentRoom = new Room(1);
		}
		else if(currentRoom.levelState != 3)
			currentRoom.tap();
		else if(currentRoom.number < ROOMS)
			currentRoom = new Room(currentRoom.number + 1);
		else
			coronaState = 100;
		return false;
	}
}
