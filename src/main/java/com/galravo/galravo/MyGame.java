/*
 * Draws the current room as lines of white text on black and turns each touch-down into one
 * RoomController tap, marked as lower half when it falls below mid-height. A runnable that reposts
 * itself every TICK_MILLIS advances the room's clock only while isTimerStarted, but redraws on
 * every tick. The host calls resume to start the ticks and the looping music, pause to stop the
 * ticks, and halt to stop the ticks and release the player for good.
 */
package com.galravo.galravo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

/**
 * The game view. A tick every 100 ms runs the room's clock while isTimerStarted and redraws the
 * screen as text; each touch down is one tap for the RoomController.
 */
public class MyGame extends View
{
	static final int TICK_MILLIS = 100;
	static final String[] HINTS = {"Tap to start the fight", "Tap to down the enemies", "Room cleared: tap to go on"};

	RoomController roomController = new RoomController();
	MediaPlayer acLoopmusic;
	boolean isTimerStarted = false;
	boolean isToDownloadDesertStormCS = false;
	Paint paint = new Paint();

	Runnable tick = new Runnable()
	{
		public void run()
		{
			if(isTimerStarted)
				roomController.currentRoom.tick(TICK_MILLIS);
			invalidate();
			// Reposting itself keeps one tick chain running until removeCallbacks cancels it.
			postDelayed(this, TICK_MILLIS);
		}
	};

	public MyGame(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(40);
		acLoopmusic = MediaPlayer.create(context, R.raw.loop);
		acLoopmusic.setLooping(true);
	}

	public void resume()
	{
		// Removing first keeps a repeated resume from starting a second chain, which would run the
		// room's clock twice as fast.
		removeCallbacks(tick);
		postDelayed(tick, TICK_MILLIS);
		try
		{
			//the activity stops the music on pause, and a stopped player must be prepared again
			acLoopmusic.stop();
			acLoopmusic.prepare();
		}
		catch(IOException e) { }
		acLoopmusic.start();
	}

	public void pause()
	{
		removeCallbacks(tick);
	}

	public void halt()
	{
		removeCallbacks(tick);
		acLoopmusic.release();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN counts, so a press and release is one tap; tap returns true only for a
		// lower-half tap once every room is won.
		if(event.getAction() == MotionEvent.ACTION_DOWN && roomController.tap(event.getY() > getHeight() / 2))
			isToDownloadDesertStormCS = true;
		// Claiming the gesture keeps the rest of its events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);
		Room room = roomController.currentRoom;
		// levelState 1 to 3 picks HINTS 0 to 2, and time rounds up to whole seconds: 9100 ms shows
		// (9100 + 999) / 1000 = 10 s, and 1 ms shows 1 s.
		String[] lines = roomController.coronaState == 100
				? new String[] {"Every room won!", "Tap above to play again"}
				: new String[] {"Room " + room.number, HINTS[room.levelState - 1], "Enemies: " + room.enemies, "Time left: " + (room.timeLeft + 999) / 1000 + " s"};
		for(int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], 40, getHeight() / 4 + 50 * i, paint);
		if(roomController.coronaState == 100)
			canvas.drawText("Tap here to download the next game", 40, getHeight() * 3 / 4, paint);
	}
}
