/*
 * Drives the title activity under Robolectric through the Host helpers, covering taps on the
 * scene's four buttons, the level grid, the back key and the exit dialog. Each test checks views,
 * music and sound state, stored preferences and started intents. Every test gets a fresh activity
 * from the @Before launch, and the restart test calls launch again to swap in a new controller and
 * activity. Buttons are reached by index under child 1 of the current scene. Some tap effects only
 * appear after Host.run advances engine time.
 */
package com.ralvator.jewelmyth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The title scene, its toggles, the level grid and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	/**
	 * Kept so the restart test can pause, stop and destroy the activity before relaunching.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void launch() {
		controller = Host.launch();
		main = controller.get();
	}

	/**
	 * Index 0 opens the level grid, 1 the store search, 2 toggles music and 3 toggles effects, as
	 * the tests below use them.
	 */
	private Entity button(int index) {
		return (Entity) ((Entity) main.getEngine().getScene().getChildByIndex(1)).getChildByIndex(index);
	}

	/**
	 * Fails unless the atlas holds exactly one source, so a swapped icon must replace the old one
	 * rather than add to it.
	 */
	private static String icon(BitmapTextureAtlas atlas) {
		assertEquals(1, atlas.getTextureAtlasSources().size());
		return atlas.getTextureAtlasSources().get(0).getAssetPath();
	}

	/**
	 * Consumes the next started intent, so each call sees a newer one; it gives null when nothing
	 * was started.
	 */
	private String nextStartedUri() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getData();
	}

	/**
	 * Lets 0.3 s of engine time pass after the tap before looking the grid up.
	 */
	private GridView openGrid() {
		Host.tap(main, button(0));
		Host.run(0.3f);
		return (GridView) main.findViewById(R.id.levelChoose);
	}

	@Test
	public void launchShowsTitleSceneWithMusic() {
		Entity back = (Entity) main.getEngine().getScene().getChildByIndex(0);
		assertEquals(2, back.getChildCount());
		assertEquals(4, ((Entity) main.getEngine().getScene().getChildByIndex(1)).getChildCount());
		assertTrue(main.findViewById(R.id.main_surface).isShown());
		assertFalse(main.findViewById(R.id.optionview).isShown());
		assertTrue(MainActivity.backMusic.isPlaying());
		assertTrue(MainActivity.backMusic.isLooping());
		// The default screen is not elongated: 480 x 720, no banner.
		assertEquals(720, MainActivity.CAMERA_HEIGHT);
		assertEquals("gfx/musicon.tex", icon(main.musicTexture));
		assertEquals("gfx/effecton.tex", icon(main.effectTexture));
	}

	@Test
	public void musicToggleSwapsIconSavesAndSurvivesRestart() {
		Host.tap(main, button(2));
		assertEquals("gfx/musicoff.tex", icon(main.musicTexture));
		assertFalse(MainActivity.backMusic.isPlaying());
		// The default is true, so false here proves a stored false rather than a missing key.
		assertFalse(main.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("music", true));

		// After a full teardown, launch() replaces both controller and activity, so the off state
		// that follows can only come from the stored preferences.
		controller.pause().stop().destroy();
		launch();
		assertEquals("gfx/musicoff.tex", icon(main.musicTexture));
		assertFalse(MainActivity.backMusic.isPlaying());

		Host.tap(main, button(2));
		assertEquals("gfx/musicon.tex", icon(main.musicTexture));
		assertTrue(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void effectToggleSilencesEffectSounds() {
		// The click sound is a static field shared across activities, so the test compares against
		// a baseline rather than zero.
		int clicks = MainActivity.buttonSound.getPlayCount();
		Host.tap(main, button(3));
		// The click sounds with the state before the toggle.
		assertEquals(clicks + 1, MainActivity.buttonSound.getPlayCount());
		assertEquals("gfx/effectoff.tex", icon(main.effectTexture));
		assertFalse(main.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("effect", true));

		// Traced: with effects off the music tap is silent, and turning effects back on is silent
		// too because the old state was off, so the count stays at clicks + 1. The later music tap
		// with effects on makes it clicks + 2, and the two music taps cancel out.
		Host.tap(main, button(2));
		Host.tap(main, button(3));
		assertEquals(clicks + 1, MainActivity.buttonSound.getPlayCount());
		assertEquals("gfx/effecton.tex", icon(main.effectTexture));
		Host.tap(main, button(2));
		assertEquals(clicks + 2, MainActivity.buttonSound.getPlayCount());
	}

	@Test
	public void gridShowsLocksNumbersAndStarsAndGoesBack() {
		// A toplevel of 3 unlocks levels 1 to 3. Scores one apart, 80000 and 79999, give three and
		// two stars. Level 4 has no score and stays locked.
		main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("toplevel", 3)
				.putInt("topScore1", 80000).putInt("topScore2", 79999).putInt("topScore3", 1).commit();
		GridView grid = openGrid();
		assertTrue(grid.isShown());
		assertFalse(main.findViewById(R.id.main_surface).isShown());
		// The grid holds 100 cells whatever the stored progress is.
		assertEquals(100, grid.getAdapter().getCount());
		int[][] expected = { { R.drawable.unlock, R.drawable.star3 }, { R.drawable.unlock, R.drawable.star2 },
				{ R.drawable.unlock, R.drawable.star1 }, { R.drawable.lock, R.drawable.star0 } };
		for (int i = 0; i < expected.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(expected[i][0], shadowOf(cell.findViewById(R.id.levelimage).getBackground()).getCreatedFromResId());
			assertEquals(expected[i][1], shadowOf(cell.findViewById(R.id.starimage).getBackground()).getCreatedFromResId());
			TextView number = (TextView) cell.findViewById(R.id.level);
			// Locked cells hide the number with GONE, and unlocked ones show their level, 1 to 3.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, number.getVisibility());
			if (i < 3) {
				assertEquals("" + (i + 1), number.getText().toString());
			}
		}

		// There are two ways back to the title: the grid's back button here, and the back key
		// below. The back key must not open the exit dialog while the grid is up.
		main.findViewById(R.id.backbutton).performClick();
		assertTrue(main.findViewById(R.id.main_surface).isShown());
		assertFalse(grid.isShown());
		openGrid();
		Host.back(main);
		assertTrue(main.findViewById(R.id.main_surface).isShown());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unlockedCellOpensItsLevelAndLockedCellNothing() {
		GridView grid = openGrid();
		// With no saved progress, position 1 (level 2) is locked and starts nothing, while
		// position 0 starts the game with level extra 1.
		grid.performItemClick(null, 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(JewelMythActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("level", 0));
	}

	@Test
	public void moreOpensStoreSearch() {
		Host.tap(main, button(1));
		// Nothing starts at the tap itself; the store intent appears only after 0.3 s of engine
		// time.
		assertNull(nextStartedUri());
		Host.run(0.3f);
		// The pattern accepts either case for the first letter of the publisher name.
		assertTrue(nextStartedUri().matches("android.intent.action.VIEW market://search\\?q=pub:(s|S)ampleStudio"));
	}

	@Test
	public void backOnTitleOpensExitDialog() {
		Host.back(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.exit),
				((TextView) dialog.findViewById(R.id.id_txt_title)).getText().toString());
		ListView offers = (ListView) dialog.findViewById(R.id.id_lv_offer);
		// The exit dialog lists 19 offers, and position 2 opens store details for its package.
		assertEquals(19, offers.getAdapter().getCount());
		offers.performItemClick(null, 2, 2);
		assertEquals("android.intent.action.VIEW market://details?id=com.ibubblegame.fruitcrush", nextStartedUri());

		dialog.findViewById(R.id.id_btn_more).performClick();
		assertTrue(nextStartedUri().startsWith("android.intent.action.VIEW market://search?q=pub:"));
		// No closes the dialog and leaves the activity running; a second back press opens a new
		// dialog whose yes button finishes it.
		dialog.findViewById(R.id.id_btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		Host.back(main);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.id_btn_yes).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void defaultScreenGetsNoBanner() {
		Host.chooseLevel(main, 1);
		JewelMythActivity game = Host.follow(main).get();
		// The camera height and board offset pair up by screen: 720 gives 68, 800 gives 86 and 854
		// gives 110.
		assertEquals(720, JewelMythActivity.CAMERA_HEIGHT);
		assertEquals(68, Game.OFFSET_Y);
		assertNull(Host.findView(game.getWindow().getDecorView(), AdView.class));
	}
}
