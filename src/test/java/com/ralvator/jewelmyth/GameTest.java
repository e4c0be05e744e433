/*
 * Robolectric tests that play a real level the way a player does. open() saves progress, launches
 * MainActivity, picks the level from the grid and follows into JewelMythActivity. After that,
 * Game's private fields are read by reflection through Host.get. Static helpers treat the board as
 * a 9 by 7 int grid in which -1 is a hole, 1 to 6 are plain colours, 7 and 8 are the line jewels,
 * 9 is the ray and 10 is the star; each code is the jewel type plus one. runs, swapRuns and moves
 * search that grid for swaps, while settle, play, fire and playUntil advance the engine and tap
 * cells until the board waits in gameState 2.
 */
package com.ralvator.jewelmyth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ralvator.jewelmyth.util.BlockSprite;
import com.ralvator.jewelmyth.util.JewelSprite;
import com.ralvator.jewelmyth.util.ProgressBar;
import com.ralvator.util.TextSprite;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The board: loading a level, moves, specials, hint, reshuffle, win, time out, pause, integrity. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<MainActivity> mainController;
	private MainActivity main;
	private JewelMythActivity activity;
	/**
	 * Set by open(); every helper reads through it, so each test calls open first.
	 */
	private Game game;

	/** Opens a level from the grid as a player does; progress up to it is saved beforehand. */
	private void open(int level, int topScore) {
		mainController = Host.launch();
		main = mainController.get();
		// Both values are written before the level is chosen: the board shows topScore plus the
		// level number as its best score, as the loading test checks.
		main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("toplevel", level)
				.putInt("topScore" + level, topScore).commit();
		Host.chooseLevel(main, level);
		// MainActivity is paused and stopped, as it would be when covered, before follow() builds
		// the game activity from the intent that MainActivity just sent.
		mainController.pause().stop();
		activity = Host.follow(main).get();
		game = Host.get(activity, "game");
	}

	private int[][] grids() {
		return Host.get(game, "grids");
	}

	private int score() {
		return Host.<Integer>get(game, "score");
	}

	private float time() {
		return Host.<Float>get(game, "time");
	}

	/** Runs the engine until the board waits for the player; false once the level is over. */
	private boolean settle() {
		// At most 400 ticks of 0.1 s, so 40 s of game time; the loop stops early once the board
		// waits in state 2 or a child scene such as pause or the result is shown.
		for (int i = 0; i < 400 && game.gameState != 2 && !game.gameScene.hasChildScene(); i++) {
			Host.run(0.1f);
		}
		// False after a time-out or a win, because the result scene is a child scene.
		return game.gameState == 2 && !game.gameScene.hasChildScene();
	}

	private float[] cellPoint(int r, int c) {
		// The cell's corner plus 32 aims inside the cell; for example, row 2, column 3 maps to
		// OFFSET_X + 3 × BLOCK_SIZE + 32 and OFFSET_Y + 2 × BLOCK_SIZE + 32.
		return new float[] { Game.OFFSET_X + Game.BLOCK_SIZE * c + 32, Game.OFFSET_Y + Game.BLOCK_SIZE * r + 32 };
	}

	private void tapCell(int r, int c) {
		float[] p = cellPoint(r, c);
		Host.tap(activity, p[0], p[1]);
	}

	private void swap(int[] move) {
		tapCell(move[0], move[1]);
		tapCell(move[2], move[3]);
	}

	/** The run lengths through a plain jewel: {horizontal, vertical}; none for other cells. */
	static int[] runs(int[][] g, int r, int c) {
		int[] length = new int[2];
		// Only codes 1 to 6 can form runs; holes, specials and the star give {0, 0}.
		if (g[r][c] < 1 || g[r][c] > 6) {
			return length;
		}
		for (int axis = 0; axis < 2; axis++) {
			// Axis 0 walks along the row (dc 1) and axis 1 down the column (dr 1). s looks both
			// ways and k counts matching cells outward within the 9 by 7 bounds; for example,
			// 3,3,[3],3,5 along a row gives a horizontal length of 4.
			int dr = axis, dc = 1 - axis;
			length[axis] = 1;
			for (int s = -1; s <= 1; s += 2) {
				for (int k = 1; r + s * k * dr >= 0 && r + s * k * dr < 9 && c + s * k * dc >= 0 && c + s * k * dc < 7
						&& g[r + s * k * dr][c + s * k * dc] == g[r][c]; k++) {
					length[axis]++;
				}
			}
		}
		return length;
	}

	/** Exchanges two cells of the grid; a second call puts them back. */
	private static void exchange(int[][] g, int[] m) {
		int t = g[m[0]][m[1]];
		g[m[0]][m[1]] = g[m[2]][m[3]];
		g[m[2]][m[3]] = t;
	}

	/** The runs that swapping two plain neighbours makes: {horizontal, vertical} at each cell. */
	static int[] swapRuns(int[][] g, int[] m) {
		// The grid is changed in place and restored by the second exchange, so even Game's live
		// array is unchanged on return.
		exchange(g, m);
		int[] a = runs(g, m[0], m[1]), b = runs(g, m[2], m[3]);
		exchange(g, m);
		return new int[] { a[0], a[1], b[0], b[1] };
	}

	/** Swaps of plain neighbours, each {r1, c1, r2, c2, best run, crossing 0 or 1}. */
	static List<int[]> moves(int[][] g) {
		List<int[]> moves = new ArrayList<int[]>();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					int r2 = r + d[0], c2 = c + d[1];
					// Only right and down neighbours are tried, so each pair is seen once; both
					// cells must be plain and differ in colour.
					if (r2 < 9 && c2 < 7 && g[r][c] >= 1 && g[r][c] <= 6 && g[r2][c2] >= 1 && g[r2][c2] <= 6
							&& g[r][c] != g[r2][c2]) {
						int[] m = { r, c, r2, c2 };
						int[] s = swapRuns(g, m);
						// best is the longest run at either cell and is stored as 0 when under 3,
						// which marks a swap that makes no run. cross is 1 when one cell gets runs
						// of 3 or more on both axes.
						int best = Math.max(Math.max(s[0], s[1]), Math.max(s[2], s[3]));
						int cross = (s[0] >= 3 && s[1] >= 3) || (s[2] >= 3 && s[3] >= 3) ? 1 : 0;
						moves.add(new int[] { r, c, r2, c2, best >= 3 ? best : 0, cross });
					}
				}
			}
		}
		return moves;
	}

	private static int[] find(int[][] g, int code) {
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				if (g[r][c] == code) {
					return new int[] { r, c };
				}
			}
		}
		return null;
	}

	/** Plays the moves that most favour a jewel of the given codes until one waits (a ray, by a quiet neighbour). */
	private int[] playUntil(int[] favour, int... codes) {
		// At most 300 turns. When settle fails the level has ended, so this waits 3 s, taps reset
		// and plays on from a fresh board.
		for (int move = 0; move < 300; move++) {
			if (!settle()) {
				Host.run(3);
				Host.tap(activity, activity.resetButton);
				Host.run(0.3f);
				continue;
			}
			int[][] g = grids();
			for (int code : codes) {
				int[] at = find(g, code);
				// A ray (9) is only returned once rayTarget finds a neighbour it can be swapped
				// with without a run.
				if (at != null && (code != 9 || rayTarget(g, at) != null)) {
					return at;
				}
			}
			int[] best = null;
			for (int[] m : moves(g)) {
				// favour names two columns of a move, the first weighted ten times the second: {4,
				// 5} prefers length and then crossings, {5, 4} crossings and then length. Moves
				// that make no run are skipped, so best may stay null and play then fires a
				// special or replays.
				if (m[4] > 0 && (best == null || m[favour[0]] * 10 + m[favour[1]] > best[favour[0]] * 10 + best[favour[1]])) {
					best = m;
				}
			}
			play(g, best);
		}
		throw new AssertionError("no special jewel came");
	}

	/** Waits for the player; gives the swaps of plain jewels that make runs, firing specials while there are none. */
	private List<int[]> runMoves() {
		// Up to 20 rounds. If no plain swap makes a run, play(g, null) fires a special or restarts
		// to change the board, and the search repeats.
		for (int i = 0; i < 20; i++) {
			assertTrue(settle());
			int[][] g = grids();
			List<int[]> runs = new ArrayList<int[]>();
			for (int[] m : moves(g)) {
				if (m[4] > 0) {
					runs.add(m);
				}
			}
			if (!runs.isEmpty()) {
				return runs;
			}
			play(g, null);
		}
		throw new AssertionError("no move");
	}

	private static int[] anySpecial(int[][] g) {
		// Code 7 is picked first, then 8, then the ray 9; the result is null when there is none,
		// which fire turns into false.
		return find(g, 7) != null ? find(g, 7) : find(g, 8) != null ? find(g, 8) : find(g, 9);
	}

	/** Fires a special: taps a line jewel (it fires at once), swaps a ray with a quiet neighbour; false if it cannot. */
	private boolean fire(int[][] g, int[] at) {
		// A ray gets a partner from rayTarget; for any other code the target is the cell itself,
		// so swap taps that one cell twice.
		int[] target = at != null && g[at[0]][at[1]] == 9 ? rayTarget(g, at) : at;
		if (target != null) {
			swap(new int[] { at[0], at[1], target[0], target[1] });
		}
		return target != null;
	}

	/** Swaps the move, else fires any special, else runs out the clock and replays: the game's other moves go unplayed. */
	private void play(int[][] g, int[] move) {
		if (move != null) {
			swap(move);
		} else if (!fire(g, anySpecial(g))) {
			// Waits out the remaining time plus 3 s so the level ends, then reset replays it.
			Host.run(time() + 3);
			Host.tap(activity, activity.resetButton);
			Host.run(0.3f);
		}
	}

	private static int[] levelData(Context context, int level) throws Exception {
		// The \A delimiter reads the whole asset at once. The entry for the level holds 63
		// comma-separated values, row by row for 9 rows of 7, where -1 marks a hole.
		try (InputStream in = context.getAssets().open("level/level.odx"); Scanner scanner = new Scanner(in, "UTF-8")) {
			Matcher m = Pattern.compile("level=\"" + level + "\" data=\"([-0-9,]+)\"").matcher(scanner.useDelimiter("\\A").next());
			assertTrue(m.find());
			String[] values = m.group(1).split(",");
			int[] data = new int[63];
			for (int i = 0; i < 63; i++) {
				data[i] = Integer.parseInt(values[i]);
			}
			return data;
		}
	}

	@Test
	public void levelLoadsBoardBlocksJewelsAndSlidesIn() throws Exception {
		open(7, 4321);
		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		// Children 1 and 2 start off-screen on opposite sides and must rest at x 0 after settle,
		// which shows the slide-in.
		assertTrue(((Entity) game.gameScene.getChildByIndex(1)).getX() < 0);
		assertTrue(((Entity) game.gameScene.getChildByIndex(2)).getX() > 0);
		int[] data = levelData(activity, 7);
		int[][] g = grids();
		BlockSprite[][] blocks = Host.get(game, "blockSprites");
		boolean holes = false;
		for (int i = 0; i < 63; i++) {
			int r = i / 7, c = i % 7;
			// Level 7 must contain at least one hole, which the assertion after the loop requires.
			holes |= data[i] == -1;
			assertEquals(data[i] != -1, blocks[r][c].isVisible());
			if (data[i] == -1) {
				assertEquals(-1, g[r][c]);
			} else {
				assertEquals(data[i], blocks[r][c].getType());
				assertTrue(g[r][c] >= 1 && g[r][c] <= 6);
			}
		}
		assertTrue(holes);
		assertEquals(7, Host.<TextSprite>get(game, "levelString").getNumber());
		assertEquals(4321, Host.<TextSprite>get(game, "bestScoreString").getNumber());
		// Level 7 starts with 120 s on the clock.
		assertEquals(120, time(), 0.5f);
		assertTrue(settle());
		assertEquals(0, ((Entity) game.gameScene.getChildByIndex(1)).getX(), 0);
		assertEquals(0, ((Entity) game.gameScene.getChildByIndex(2)).getX(), 0);
	}

	@Test
	public void timeLimitGrowsWithLevel() {
		// Each pair is a level and its expected seconds, taken on both sides of the steps after
		// levels 50 and 80.
		int[][] limits = { { 50, 120 }, { 51, 170 }, { 80, 170 }, { 81, 220 } };
		for (int[] limit : limits) {
			open(limit[0], 0);
			assertEquals(limit[1], time(), 0.5f);
			activity.finish();
		}
	}

	@Test
	public void swapClearsRunsCracksBlocksRefillsAndSlidesBackWithoutRun() {
		open(3, 0);
		int[] move = runMoves().get(0);
		int score = score();
		swap(move);
		assertTrue(settle());
		// The score must have risen by at least 30 once the run is cleared and the board settles.
		assertTrue(score() >= score + 30);
		int[][] g = grids();
		JewelSprite[][] jewels = Host.get(game, "jewelSprites");
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				assertTrue(g[r][c] != 0);
				if (g[r][c] > 0) {
					// After the refill each cell's grid code equals its sprite's type plus one,
					// and the sprite's row matches the cell.
					assertEquals(g[r][c], jewels[r][c].getType() + 1);
					assertEquals(r, jewels[r][c].getRow());
					assertTrue(jewels[r][c].hasParent());
				}
			}
		}

		// Play on until a strong block cracks.
		BlockSprite[][] blocks = Host.get(game, "blockSprites");
		// Each turn swaps the run whose first cell is nearest the strong block by Manhattan
		// distance, for up to 60 turns, until the block drops to type 1.
		int[] strong = find(blockTypes(blocks), 2);
		for (int i = 0; i < 60 && blocks[strong[0]][strong[1]].getType() == 2; i++) {
			int[] best = null;
			for (int[] m : runMoves()) {
				if ((best == null || Math.abs(m[0] - strong[0]) + Math.abs(m[1] - strong[1])
						< Math.abs(best[0] - strong[0]) + Math.abs(best[1] - strong[1]))) {
					best = m;
				}
			}
			swap(best);
		}
		assertEquals(1, blocks[strong[0]][strong[1]].getType());

		// A swap that makes no run slides back.
		assertTrue(settle());
		g = grids();
		// The last swap that makes no run is kept; a copy of the grid then shows it was fully
		// undone.
		for (int[] m : moves(g)) {
			if (m[4] == 0) {
				move = m;
			}
		}
		score = score();
		int[][] copy = new int[9][];
		for (int r = 0; r < 9; r++) {
			copy[r] = g[r].clone();
		}
		swap(move);
		// State 4 holds right after the second tap, before the swap is resolved; the drag test
		// checks the same.
		assertEquals(4, game.gameState);
		assertTrue(settle());
		assertEquals(score, score());
		for (int r = 0; r < 9; r++) {
			assertTrue(java.util.Arrays.equals(copy[r], grids()[r]));
		}
	}

	private static int[][] blockTypes(BlockSprite[][] blocks) {
		int[][] types = new int[9][7];
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				// Hidden blocks are holes and read as -1, so find never picks them.
				types[r][c] = blocks[r][c].isVisible() ? blocks[r][c].getType() : -1;
			}
		}
		return types;
	}

	@Test
	public void dragSwapsWithTheNeighbour() {
		open(2, 0);
		int[] move = runMoves().get(0);
		int score = score();
		float[] p = cellPoint(move[0], move[1]);
		Host.touch(activity, MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Drags 40 scene units toward the neighbour: the column change on x and the row change on
		// y.
		Host.touch(activity, MotionEvent.ACTION_MOVE, p[0] + 40 * (move[3] - move[1]), p[1] + 40 * (move[2] - move[0]));
		assertEquals(4, game.gameState);
		assertTrue(settle());
		assertTrue(score() >= score + 30);
	}

	@Test
	public void runOfFourMakesLineJewelThatClearsItsLine() {
		open(3, 0);
		// Favouring long runs leads to a run of four or more, which is how a line jewel, code 7 or
		// 8, appears.
		int[] at = playUntil(new int[] { 4, 5 }, 7, 8);
		int code = grids()[at[0]][at[1]];
		assertEquals(code - 1, Host.<JewelSprite[][]>get(game, "jewelSprites")[at[0]][at[1]].getType());
		int cells = 0;
		// Code 7 sweeps its row of 7 cells and code 8 its column of 9; holes and the star are left
		// out of the count.
		for (int i = 0; i < (code == 7 ? 7 : 9); i++) {
			int v = code == 7 ? grids()[at[0]][i] : grids()[i][at[1]];
			cells += v > 0 && v != 10 ? 1 : 0;
		}
		int score = score();
		tapCell(at[0], at[1]);
		// untilRefill stops at state 3, so the score is read before new jewels fall and make runs
		// of their own.
		untilRefill();
		// Each jewel of the line but the star is cleared, 15 points each.
		assertEquals(score + 15 * cells, score());
		for (int i = 0; i < (code == 7 ? 7 : 9); i++) {
			int v = code == 7 ? grids()[at[0]][i] : grids()[i][at[1]];
			assertTrue(v <= 0 || v == 10);
		}
	}

	/** Runs frame by frame until the cleared cells wait for the refill; gives the frames run. */
	private int untilRefill() {
		int frames = 0;
		while (game.gameState != 3 && frames++ < 3000) {
			Host.run(1 / 60f);
		}
		return frames;
	}

	/** A plain neighbour of the ray that makes no run of its own when swapped with it. */
	private static int[] rayTarget(int[][] g, int[] at) {
		int[] target = null;
		// All four sides are tried and the last one that fits wins. Only the plain jewel moved
		// into the ray's cell is checked, since the ray itself gives no runs.
		for (int[] d : new int[][] { { 0, 1 }, { 0, -1 }, { 1, 0 }, { -1, 0 } }) {
			int r = at[0] + d[0], c = at[1] + d[1];
			if (r >= 0 && r < 9 && c >= 0 && c < 7 && g[r][c] >= 1 && g[r][c] <= 6) {
				int[] s = swapRuns(g, new int[] { at[0], at[1], r, c });
				if (s[0] < 3 && s[1] < 3) {
					target = new int[] { r, c };
				}
			}
		}
		return target;
	}

	@Test
	public void crossingRunsMakeRayJewelThatClearsAColour() {
		open(3, 0);
		int[] at = playUntil(new int[] { 5, 4 }, 9);
		int[][] g = grids();
		int[] target = rayTarget(g, at);
		// The partner's colour is counted over the whole board, the partner included.
		int colour = g[target[0]][target[1]], count = 0;
		for (int[] row : g) {
			for (int v : row) {
				count += v == colour ? 1 : 0;
			}
		}
		int score = score();
		swap(new int[] { at[0], at[1], target[0], target[1] });
		int frames = untilRefill();
		// One jewel each 0.2 s: the ray and every jewel of the colour, 20 + 15 points each.
		assertTrue(frames >= (count + 1) * 0.2f * 60 - 2);
		// 1000 points for the ray, plus 35 for each cleared cell.
		assertEquals(score + 1000 + 35 * (count + 1), score());
	}

	@Test
	public void idleBoardShowsHintOnAValidMove() {
		open(2, 0);
		assertTrue(settle());
		Sprite tipH = Host.get(game, "tipHSprite"), tipV = Host.get(game, "tipVSprite");
		// No hint is up 3.4 s after settling, and exactly one of the two hint sprites is up by 3.8
		// s.
		Host.run(3.4f);
		assertFalse(tipH.isVisible() || tipV.isVisible());
		Host.run(0.4f);
		assertTrue(tipH.isVisible() ^ tipV.isVisible());
		Sprite tip = tipH.isVisible() ? tipH : tipV;
		int dr = tip == tipV ? 1 : 0;
		// Undoes the hint's placement to get the top-left cell of the pair: tipV marks a vertical
		// pair (dr 1) and tipH a horizontal one.
		int r = Math.round((tip.getY() + tip.getHeight() / 2 - 30 * (1 + dr) - 2 - Game.OFFSET_Y) / 64f);
		int c = Math.round((tip.getX() + tip.getWidth() / 2 - 30 * (2 - dr) - 2 - Game.OFFSET_X) / 64f);
		int[] s = swapRuns(grids(), new int[] { r, c, r + dr, c + 1 - dr });
		assertTrue(grids()[r][c] > 6 || s[0] >= 3 || s[1] >= 3 || s[2] >= 3 || s[3] >= 3);
	}

	@Test
	public void boardWithNoMoveReshuffles() {
		open(2, 0);
		assertTrue(settle());
		// No taps give a board without moves: the test lays one, as the game may deal it.
		int[][] g = grids();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 7; c++) {
				// (r % 2 * 3 + c) % 6 + 1 repeats six colours, shifted by 3 on odd rows: row 0 is
				// 1,2,3,4,5,6,1 and row 1 is 4,5,6,1,2,3,4. No swap then makes three in a line,
				// which the loop below confirms.
				g[r][c] = (r % 2 * 3 + c) % 6 + 1;
			}
		}
		for (int[] m : moves(g)) {
			assertEquals(0, m[4]);
		}
		// Setting state 8 by hand makes the game re-deal: below, the board slides, the no-move
		// sound plays once and the new board has a move.
		game.gameState = 8;
		Host.run(0.5f);
		assertTrue(((Entity) game.gameScene.getChildByIndex(2)).getY() > 0);
		assertEquals(1, activity.nomoveSound.getPlayCount());
		assertTrue(settle());
		assertEquals(0, ((Entity) game.gameScene.getChildByIndex(2)).getY(), 0);
		assertFalse(moves(grids()).stream().allMatch(m -> m[4] == 0));
	}

	/** How many cells below the star in its column a swap clears. */
	private static int below(int[][] g, int[] m, int[] star) {
		// Counts the cells below the star, in its column, that would sit in a run after the swap;
		// the grid is restored before returning.
		int count = 0;
		exchange(g, m);
		for (int r = star[0] + 1; r < 9; r++) {
			int[] s = runs(g, r, star[1]);
			count += s[0] >= 3 || s[1] >= 3 ? 1 : 0;
		}
		exchange(g, m);
		return count;
	}

	@Test
	public void starReachingTheBottomWinsAndNextOpensTheNextLevel() {
		open(1, 0);
		// Up to 800 turns until win is set; a lost level is replayed.
		for (int i = 0; i < 800 && !Host.<Boolean>get(game, "win"); i++) {
			if (!settle()) {
				// Out of time: play the level again.
				Host.tap(activity, activity.resetButton);
				Host.run(0.3f);
				continue;
			}
			int[][] g = grids();
			int[] star = find(g, 10), best = null, column = find(g, 8), row = find(g, 7);
			// Moves that clear cells under the star, else the lowest moves, which stir the bottom.
			int bestBelow = -1;
			for (int[] m : moves(g)) {
				// Scored as cells cleared under the star times 10 plus the pair's lower row, so
				// lower moves win ties and moves that clear nothing below still rank by depth.
				if (m[4] > 0 && below(g, m, star) * 10 + m[2] > bestBelow) {
					best = m;
					bestBelow = below(g, m, star) * 10 + m[2];
				}
			}
			// Specials under the star go first: plain runs cannot clear them.
			int[] fire = column != null && column[1] == star[1] ? column : null;
			for (int r = star[0] + 1; r < 9; r++) {
				fire = g[r][star[1]] > 6 ? new int[] { r, star[1] } : fire;
			}
			// A row jewel below the star is fired only when no move clears anything under it.
			if (fire == null && bestBelow < 10 && row != null && row[0] > star[0]) {
				fire = row;
			}
			if (!fire(g, fire)) {
				play(g, best);
			}
		}
		assertEquals(9, game.gameState);
		Host.run(2.5f);
		int total = activity.totalScore.getNumber();
		assertEquals(score(), activity.currScore.getNumber());
		// The bonus is 1000 per whole second left; for example, 37.6 s gives 37000.
		assertEquals((int) time() * 1000, activity.timeBonus.getNumber());
		assertEquals(score() + (int) time() * 1000, total);
		assertEquals(total, activity.bestScore.getNumber());
		// Three stars from 80000, two from 50000, otherwise one.
		assertEquals(total >= 80000 ? 3 : total >= 50000 ? 2 : 1,
				(activity.star1Sprite.isVisible() ? 1 : 0) + (activity.star2Sprite.isVisible() ? 1 : 0)
						+ (activity.star3Sprite.isVisible() ? 1 : 0));
		assertEquals(1, activity.winSound.getPlayCount());
		assertTrue(activity.nextButton.isVisible() && activity.resetButton.isVisible() && activity.backButton.isVisible());
		// Winning level 1 raises toplevel to 2 and saves the total as that level's best.
		assertEquals(2, main.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("toplevel", 1));
		assertEquals(total, main.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("topScore1", 0));

		Host.tap(activity, activity.nextButton);
		Host.run(0.3f);
		assertEquals(2, activity.currLevel);
		assertFalse(game.gameScene.hasChildScene());
		assertTrue(settle());
		assertEquals(2, Host.<TextSprite>get(game, "levelString").getNumber());

		// Menu on the pause menu leaves to the grid, which shows the progress.
		Host.back(activity);
		// Child 2 of the pause scene leaves to the grid; the pause test uses child 1 to resume.
		Host.tap(activity, (Entity) activity.pauseScene.getChildByIndex(2));
		Host.run(0.3f);
		assertTrue(activity.isFinishing());
		mainController.restart().resume();
		GridView grid = (GridView) main.findViewById(R.id.levelChoose);
		// Cell 1 of the grid is level 2, whose level view is now shown.
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.level).getVisibility());
	}

	@Test
	public void starOverAColumnOfHolesTakesTheTopJewel() {
		open(100, 0);
		assertTrue(settle());
		// Every tile cracked and column 5 laid as holes; seed 0 draws column 5 for the star.
		for (BlockSprite[] row : Host.<BlockSprite[][]>get(game, "blockSprites")) {
			for (BlockSprite block : row) {
				block.setType(1);
			}
		}
		for (int r = 0; r < 9; r++) {
			grids()[r][5] = -1;
		}
		Host.<Random>get(game, "rand").setSeed(0);
		game.gameState = 8;
		assertTrue(settle());
		// The star is found in row 0 and the level is not won.
		assertEquals(0, find(grids(), 10)[0]);
		assertFalse(Host.<Boolean>get(game, "win"));
	}

	@Test
	public void timeOutLosesAndResetReplays() {
		open(1, 4321);
		assertTrue(settle());
		// 121 s runs past level 1's 120 s limit.
		Host.run(121);
		assertEquals(9, game.gameState);
		assertEquals(0, time(), 0);
		assertTrue(game.gameScene.hasChildScene());
		assertFalse(activity.nextButton.isVisible());
		assertTrue(activity.resetButton.isVisible() && activity.backButton.isVisible());
		assertEquals(4321, activity.bestScore.getNumber());
		assertEquals(1, activity.loseSound.getPlayCount());
		// A loss leaves toplevel at 1.
		assertEquals(1, main.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("toplevel", 1));

		Host.tap(activity, activity.resetButton);
		Host.run(0.3f);
		assertFalse(game.gameScene.hasChildScene());
		assertEquals(1, activity.currLevel);
		assertEquals(120, time(), 0);
		assertTrue(settle());

		// A second time-out, after which Back closes the game activity.
		Host.run(121);
		Host.tap(activity, activity.backButton);
		Host.run(0.3f);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseStopsTheClockAndResumeGoesOn() {
		open(2, 0);
		assertTrue(settle());
		// Child 4 of the game scene is the pause button.
		Entity pause = (Entity) game.gameScene.getChildByIndex(4);
		Host.tap(activity, pause);
		assertTrue(game.gamePaused);
		assertFalse(MainActivity.backMusic.isPlaying());
		Host.run(0.3f);
		assertTrue(game.gameScene.getChildScene() == activity.pauseScene);
		float time = time();
		// The clock holds still through 5 s of paused engine time.
		Host.run(5);
		assertEquals(time, time(), 0);

		Host.tap(activity, (Entity) activity.pauseScene.getChildByIndex(1));
		Host.run(0.3f);
		assertFalse(game.gameScene.hasChildScene());
		assertFalse(game.gamePaused);
		assertTrue(MainActivity.backMusic.isPlaying());
		Host.run(1);
		// After resuming, at least 0.9 s comes off the clock in 1 s.
		assertTrue(time() < time - 0.9f);

		// Back during play also brings up the pause scene and stops the music.
		Host.back(activity);
		assertTrue(game.gameScene.getChildScene() == activity.pauseScene);
		assertFalse(MainActivity.backMusic.isPlaying());
	}

	@Test
	public void integrityCheckReadsTheDexCrcAndLevelGoesOn() throws Exception {
		open(1, 0);
		// Runs 26 s so the check has time to run.
		Host.run(26);
		long crc;
		try (ZipFile apk = new ZipFile(activity.getPackageCodePath())) {
			crc = apk.getEntry("classes.dex").getCrc();
		}
		// The CRC of classes.dex in the built package differs from str_str, yet the check only
		// logs it under the verification tag and the activity keeps running.
		assertTrue(crc != Long.parseLong(activity.getString(R.string.str_str)));
		assertEquals("classes.dexcrc=" + crc, ShadowLog.getLogsForTag("verification").get(0).msg);
		assertFalse(activity.isFinishing());
	}
}
