/*
 * Plays the game for a printed look rather than assertions: it sends Robolectric logs to standard
 * out, launches MainActivity through Host, taps the first title button, opens level 1 from the
 * grid and follows into JewelMythActivity. For each of five simulated seconds it counts cells
 * above 0 in Game's grids and notes the star (code 10). It then prints the score, the whole
 * seconds left and whether the board waits in state 2.
 */
package com.ralvator.jewelmyth;

import android.view.View;
import android.widget.GridView;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game on the Robolectric host the way the launcher does and plays the first level for
 * a few seconds, printing what the screen shows. Run with: mvn -q test -Dtest=Play
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() {
		ShadowLog.stream = System.out;
		MainActivity main = Host.launch().get();
		Scene title = main.getEngine().getScene();
		Entity buttons = (Entity) title.getChildByIndex(1);
		System.out.println("Title: " + buttons.getChildCount() + " buttons, music "
				+ (MainActivity.backMusic.isPlaying() ? "playing" : "off"));

		Host.tap(main, (Entity) buttons.getChildByIndex(0));
		Host.run(0.5f);
		GridView grid = (GridView) main.findViewById(R.id.levelChoose);
		System.out.println("Level grid: " + (grid.isShown() ? "shown" : "hidden") + ", "
				+ grid.getAdapter().getCount() + " levels");

		// Item 0 is level 1; the click sends the intent that Host.follow builds the game activity
		// from.
		grid.performItemClick(null, 0, 0);
		JewelMythActivity game = Host.follow(main).get();
		Game board = Host.get(game, "game");
		for (int second = 1; second <= 5; second++) {
			Host.run(1);
			int jewels = 0;
			boolean star = false;
			for (int[] row : Host.<int[][]>get(board, "grids")) {
				for (int cell : row) {
					jewels += cell > 0 ? 1 : 0;
					star |= cell == 10;
				}
			}
			// The time is cast twice because the field comes back boxed as Float and must be
			// unboxed before truncation to whole seconds.
			System.out.println("Level " + game.currLevel + " at " + second + " s: loading image "
					+ (game.findViewById(R.id.loadingImage).getVisibility() == View.VISIBLE ? "shown" : "hidden")
					+ ", " + jewels + " jewels" + (star ? " with the star" : "") + ", score " + Host.get(board, "score")
					+ ", " + (int) (float) Host.<Float>get(board, "time") + " s left"
					+ (board.gameState == 2 ? ", waiting for a move" : ""));
		}
	}
}
