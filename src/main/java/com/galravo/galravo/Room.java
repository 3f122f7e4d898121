package com.galravo.galravo;

/**
 * One room of the game. levelState 1 is ready, 2 the fight against the clock and 3 cleared.
 */
public class Room
{
	static final int TIME_MILLIS = 10000;

	final int number;
	int levelState;
	int enemies;
	int timeLeft;

	Room(int number)
	{
		this.number = number;
		refill();
	}

	//back to ready, with every enemy standing and a full clock
	void refill()
	{
		levelState = 1;
		enemies = 2 + 2 * number;
		timeLeft = TIME_MILLIS;
	}

	//called for levelState 1 and 2 only: starts the fight, or downs one enemy
	void tap()
	{
		if(levelState == 1)
			levelState = 2;
		else if(--enemies == 0)
			levelState = 3;
	}

	void tick(int millis)
	{
		if(levelState == 2 && (timeLeft -= millis) <= 0)
			refill();
	}
}
