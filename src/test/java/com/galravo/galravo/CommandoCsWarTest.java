/*
 * Robolectric tests build the CommandoCsWar activity through its lifecycle controller, tap the
 * game view with synthetic touch-downs and run the main looper's clock forward. They then check
 * window flags, view visibility, started intents, the quit dialog, the wake lock, the music
 * player's state and the rooms' state. Each test gets a fresh activity, with the static
 * promoCounter reset, so no test depends on another.
 */
package com.galravo.galravo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommandoCsWarTest
{
	/**
	 * Both btnMore and a lower-half tap after the win are expected to open this address.
	 */
	static final String PROMO_SITE = "http://www.promo-site.example/galravo.html";

	ActivityController<CommandoCsWar> controller;
	CommandoCsWar activity;
	MyGame game;

	@Before
	public void start()
	{
		//the host's part: Robolectric's MediaPlayer plays only the data sources that it is told of. The
		//hour keeps the loop from ending in a test, since each loop there doubles its pending events.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galravo.galravo/" + R.raw.loop), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// The static field outlives each activity, so it is reset before the build and every test
		// starts from the same count.
		CommandoCsWar.promoCounter = 0;
		// setup drives the activity through to resumed and visible, so the game view is laid out
		// and getHeight is usable in tap.
		controller = Robolectric.buildActivity(CommandoCsWar.class).setup();
		activity = controller.get();
		game = activity.findViewById(R.id.mygame);
	}

	void tap(int times, boolean lowerHalf)
	{
		for(int i = 0; i < times; i++)
		{
			long now = SystemClock.uptimeMillis();
			// y = height - 1 lies below getHeight() / 2 and y = 1 lies above it, which decides the
			// lowerHalf flag MyGame passes on.
			game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, lowerHalf ? game.getHeight() - 1 : 1, 0));
		}
	}

	void idle(int seconds)
	{
		// The shadow looper advances its clock and runs every runnable due in that span, so one
		// second runs MyGame's 100 ms tick ten times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	int visibility(int id)
	{
		return activity.findViewById(id).getVisibility();
	}

	Room room()
	{
		return game.roomController.currentRoom;
	}

	AlertDialog pressBack()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launchShowsTheFullScreenGameWithAdsAndRunsThePromoLoop()
	{
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNotNull(activity.findViewById(R.id.adView).getBackground());
		assertTrue(activity.interstitial.isLoaded());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(View.VISIBLE, visibility(R.id.btnMore));
		tap(1, false);
		idle(1);
		// One tap puts room 1 into its fight, and one second of looper time is enough for btnMore
		// to be hidden.
		assertEquals(View.INVISIBLE, visibility(R.id.btnMore));
	}

	@Test
	public void moreOpensThePromoSite()
	{
		activity.findViewById(R.id.btnMore).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(PROMO_SITE, intent.getDataString());
	}

	@Test
	public void shareOffersTheGameLinkInAChooser()
	{
		activity.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("http://play.google.com/store/apps/details?id=com.galravo.galravo", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Android Game", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void quitAsksFirstAndYesHaltsTheGame()
	{
		AlertDialog dialog = pressBack();
		assertEquals("Are you sure you want to Quit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Zero seconds runs only what is already due, such as the dialog's dismissal work.
		idle(0);
		assertFalse(activity.isFinishing());
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
		controller.pause();
		// END is the state a released player is in, which MyGame's halt does.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.acLoopmusic).getState());
		controller.stop().destroy();
		assertFalse(activity.timerHandler.hasMessages(0));
	}

	@Test
	public void pauseStopsTheGameAndResumeRestartsIt()
	{
		tap(1, false);
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(game.isTimerStarted);
		assertFalse(game.acLoopmusic.isPlaying());
		// With the flag forced on, the unchanged clock after 20 s shows that the stopped tick
		// chain alone halts the room.
		game.isTimerStarted = true;
		idle(20);
		assertEquals(Room.TIME_MILLIS, room().timeLeft);
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(game.isTimerStarted);
		assertTrue(game.acLoopmusic.isPlaying());
		idle(1);
		// Exactly 1000 ms off, not 2000, shows resume left a single tick chain.
		assertEquals(Room.TIME_MILLIS - 1000, room().timeLeft);
	}

	@Test
	public void playTakesEveryRoomToTheWinAndTheNextGameOffer()
	{
		int lastEnemies = 0;
		for(int number = 1; number <= RoomController.ROOMS; number++)
		{
			Room room = room();
			assertEquals(number, room.number);
			tap(1, false);
			assertEquals(2, room.levelState);
			// Room n holds 2 + 2n enemies, so the loop sees 4, 6 and 8.
			assertTrue(room.enemies > lastEnemies);
			lastEnemies = room.enemies;
			tap(lastEnemies - 1, false);
			assertEquals(2, room.levelState);
			tap(1, false);
			assertEquals(3, room.levelState);
			// This tap leaves a cleared room: it opens the next room, or after room 3 sets
			// coronaState to 100.
			tap(1, false);
		}
		assertEquals(100, game.roomController.coronaState);
		tap(1, true);
		idle(2);
		assertEquals(PROMO_SITE, shadowOf(activity).getNextStartedActivity().getDataString());
		// A null here proves the lower tap opened the page only once.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(1, false);
		assertEquals(0, game.roomController.coronaState);
		assertEquals(1, room().number);
		assertEquals(1, room().levelState);
	}

	@Test
	public void timeOutSendsTheRoomBackToReadyOnlyWhileTheTimerRuns()
	{
		// The first tap starts the fight and the second downs one enemy, so room 1 goes from 4
		// enemies to 3.
		tap(2, false);
		int enemies = room().enemies;
		game.isTimerStarted = false;
		idle(20);
		assertEquals(Room.TIME_MILLIS, room().timeLeft);
		game.isTimerStarted = true;
		// Nine seconds are 90 ticks and leave 1000 ms, so the fight goes on; one more second
		// reaches 0 and refill restores every enemy and the full clock.
		idle(9);
		assertEquals(2, room().levelState);
		idle(1);
		assertEquals(1, room().levelState);
		assertEquals(enemies + 1, room().enemies);
		assertEquals(Room.TIME_MILLIS, room().timeLeft);
	}

	@Test
	public void promoLoopShowsOrLoadsTheInterstitialAsItsCountersSay()
	{
		tap(1, false);
		idle(1);
		assertEquals(View.INVISIBLE, visibility(R.id.adView));
		assertEquals(View.INVISIBLE, visibility(R.id.btnShare));
		tap(room().enemies, false);
		idle(1);
		assertEquals(View.VISIBLE, visibility(R.id.adView));
		assertEquals(View.VISIBLE, visibility(R.id.btnShare));
		// The ad loaded at launch has been used up by now, since only show clears isLoaded.
		assertFalse(activity.interstitial.isLoaded());
		tap(2, false);
		idle(1);
		tap(room().enemies, false);
		idle(1);
		assertTrue(activity.interstitial.isLoaded());
		tap(2, false);
		// The two taps open room 3 and start its fight; 11 s outlasts its 10 s clock, so the room
		// times out.
		idle(11);
		assertEquals(1, room().levelState);
		assertEquals(View.VISIBLE, visibility(R.id.btnMore));
		assertFalse(activity.interstitial.isLoaded());
	}
}
