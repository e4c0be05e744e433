/*
 * Opens level one from the title screen on two screen sizes set by Robolectric qualifiers, and
 * checks the camera height, the board offset, the y of one scene element and that an ad banner
 * view is in the window for each size.
 */
package com.ralvator.jewelmyth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.android.gms.ads.AdView;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Elongated screens get a taller camera, a lower board and a banner. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSizeTest {
	private JewelMythActivity openLevelOne() {
		MainActivity main = Host.launch().get();
		Host.chooseLevel(main, 1);
		return Host.follow(main).get();
	}

	private static void assertLayout(JewelMythActivity game, int height, int offsetY, int timeY) {
		assertEquals(height, MainActivity.CAMERA_HEIGHT);
		assertEquals(height, (int) game.getEngine().getCamera().getHeight());
		assertEquals(offsetY, Game.OFFSET_Y);
		Game board = Host.get(game, "game");
		// This is child 1 of the game scene's child at index 3, and its y is compared as a float
		// with zero tolerance.
		Entity timeBg = (Entity) ((Entity) board.gameScene.getChildByIndex(3)).getChildByIndex(1);
		assertEquals(timeY, timeBg.getY(), 0);
		assertNotNull(Host.findView(game.getWindow().getDecorView(), AdView.class));
	}

	@Test
	@Config(qualifiers = "w480dp-h854dp")
	public void ratioOf1_78Gets854() {
		// 854 / 480 is about 1.78; the second test's 800 / 480 is about 1.67.
		assertLayout(openLevelOne(), 854, 110, 730);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void ratioOf1_67Gets800() {
		assertLayout(openLevelOne(), 800, 86, 686);
	}
}
