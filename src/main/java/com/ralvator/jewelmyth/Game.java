/*
 * Runs one match-three board on an AndEngine scene. It builds layered sprites, fills a
 * ROWS×COLUMNS grid from level data, and advances a state machine once per update() frame. Touch
 * input picks two neighbouring jewels and enters STATE_SWAP. The swap animates, then
 * logicCheckSwap either clears runs of three or more or swaps the jewels back. Clears flow through
 * logicFall and logicCheck until no runs remain, and logicTest then looks for a legal move or
 * reshuffles. The grids and jewelSprites arrays must stay in step cell by cell, and a gameState of
 * -1 parks the machine while timers or animation callbacks finish work and set the next state.
 */
package com.ralvator.jewelmyth;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.opengl.GLES20;
import android.util.Log;

import com.ralvator.jewelmyth.util.BlockSprite;
import com.ralvator.jewelmyth.util.BombSprite;
import com.ralvator.jewelmyth.util.ButtonSprite;
import com.ralvator.jewelmyth.util.Constant;
import com.ralvator.jewelmyth.util.JewelSprite;
import com.ralvator.jewelmyth.util.ProgressBar;
import com.ralvator.jewelmyth.util.TipSprite;
import com.ralvator.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class Game implements Constant {
	public final static int JEWEL_SIZE = 60;

	/**
	 * Not final: initBottom recomputes OFFSET_X to centre the grid and may raise OFFSET_Y for
	 * taller cameras. Both are static, so the latest Game built sets them for all users of the
	 * class.
	 */
	public static int OFFSET_X = 0;
	public static int OFFSET_Y = 68;

	/**
	 * Cell pitch in pixels. A 60-pixel jewel inside a 64-pixel block leaves a 2-pixel margin on
	 * each side, which init() adds when filling points.
	 */
	public static int BLOCK_SIZE = 64;

	private TextSprite scoreString;
	private TextSprite levelString;
	private TextSprite bestScoreString;

	/**
	 * The jewel picked first. After a swap helper runs, this name refers to whichever sprite now
	 * sits in the first-touched cell, not to the sprite that was touched.
	 */
	private JewelSprite firstJewel;
	private JewelSprite secondJewel;

	/**
	 * Copied from level data by initLevel; -1 marks a hole with no block and no jewel.
	 */
	private int[][] blocks;
	/**
	 * Per-cell value: -1 is a hole, 0 is cleared and waiting for a refill, 1..6 is a colour
	 * (sprite type + 1), values above 6 are specials, and 10 is the star. Only 1..6 take part in
	 * run checks.
	 */
	private int[][] grids;

	private BlockSprite[][] blockSprites;
	/**
	 * Top-left drawing position of the jewel for each cell. Falls, swaps and tip placement all
	 * measure against it.
	 */
	private Point[][] points;

	private JewelSprite[][] jewelSprites;

	/**
	 * False until the first update() call, which then builds the level and starts the intro
	 * animation.
	 */
	private boolean loadComplete;

	/**
	 * Holds a STATE_* constant, or -1 while an animation or timer owns the next transition;
	 * update() dispatches on it every frame.
	 */
	public int gameState;

	/**
	 * Direction of the pending swap, read by both logicSwap and logicSwapBack.
	 */
	private int moveDir;

	public boolean gamePaused;

	private ProgressBar timeBar;

	public Scene gameScene;

	private float totalTime;
	/**
	 * Seconds left. It counts down only in the states listed in update(), and whole seconds left
	 * become the time bonus in logicOver.
	 */
	private float time;

	/**
	 * The real score. The on-screen number climbs toward it by one per frame.
	 */
	private int score;

	private final JewelMythActivity gameActivity;

	private ArrayList<JewelSprite> horiList;
	private ArrayList<JewelSprite> vertList;
	/**
	 * Jewels to clear in this pass. After bubbleToTop their row and column point at the top cells
	 * that logicFall refills.
	 */
	private ArrayList<JewelSprite> allCanList;
	/**
	 * Refill sprites, kept in the same order as allCanList so logicFall can pair them by index.
	 */
	private ArrayList<JewelSprite> newList;
	/**
	 * Keyed by getKey so a jewel found in both a row and a column run is cleared only once.
	 */
	private HashMap<String, JewelSprite> jewelHash;

	private MoveModifier blockAnimateIn;
	private MoveModifier jewelAnimateIn;

	private Random rand;

	/**
	 * Queue consumed by logicRay, one entry per rayInterval seconds. The ray jewel itself is
	 * queued first.
	 */
	private ArrayList<JewelSprite> rayList;
	private float rayTime = 0f;
	private float rayInterval = 0.2f;

	/**
	 * Sprites replaced by specials. They stay marked in use until logicFall releases them.
	 */
	private ArrayList<JewelSprite> allRemainedJewels;

	/**
	 * The star placed by logicShowStar. win() tests its column.
	 */
	private JewelSprite jewelStar;
	private boolean gameOver = false;
	private boolean win = false;
	private TipSprite tipHSprite;
	private TipSprite tipVSprite;

	/**
	 * Which hint, if any, showTip reveals. testRowColumn sets it to the first legal move found.
	 */
	private int tipDir = TIP_NONE;
	private float tipTime;

	/**
	 * Set once every block is turned and the star has been dropped. logicTest then checks for a
	 * win instead of dropping another star.
	 */
	private boolean showStar = false;

	/**
	 * Touch-down position, set by the caller. touchMoveXY uses it both to confirm the drag began
	 * on firstJewel and to measure the drag.
	 */
	public int downX;
	public int downY;

	/**
	 * Creates LAYER_COUNT empty entities first, because every later attach uses getChildByIndex
	 * with a LAYER_* index and relies on those children existing in that order.
	 */
	public Game(Scene pGameScene, JewelMythActivity pGameActivity) {

		loadComplete = false;
		gameState = -1;
		moveDir = 0;
		gamePaused = false;
		gameScene = pGameScene;
		gameActivity = pGameActivity;
		for (int i = 0; i < LAYER_COUNT; i++) {
			gameScene.attachChild(new Entity());
		}
		gameScene.setBackgroundEnabled(false);
		gameScene.getChildByIndex(LAYER_BACKGROUND).attachChild(
				new Sprite(0, 0, JewelMythActivity.CAMERA_WIDTH,
						JewelMythActivity.CAMERA_HEIGHT, gameActivity.bgRegion,
						gameActivity.getVertexBufferObjectManager()));

		initTop();
		initBottom();

		IEntity blockEntity = gameScene.getChildByIndex(LAYER_BLOCK);
		// Template slide-in for the block layer, from two screen widths to the left back to its
		// rest X over 1 s. It is deep-copied on each use, so this instance is never consumed.
		blockAnimateIn = new MoveModifier(1f, -2 * JewelMythActivity.CAMERA_WIDTH,
				blockEntity.getX(), blockEntity.getY(), blockEntity.getY(),
				EaseLinear.getInstance());

		IEntity jewelEntity = gameScene.getChildByIndex(LAYER_JEWEL);
		// The jewel layer slides in from four screen widths to the right over 1.8 s. The 2 s timer
		// in update() and gotoLevel outlasts both slides before it clears them.
		jewelAnimateIn = new MoveModifier(1.8f,
				4 * JewelMythActivity.CAMERA_WIDTH, jewelEntity.getX(),
				jewelEntity.getY(), jewelEntity.getY(), EaseLinear.getInstance());

		tipHSprite = new TipSprite(0, 0, gameActivity.tipHRegion,
				gameActivity.getVertexBufferObjectManager());
		tipVSprite = new TipSprite(0, 0, gameActivity.tipVRegion,
				gameActivity.getVertexBufferObjectManager());

		tipHSprite.setVisible(false);
		tipVSprite.setVisible(false);

		// Hint sprites animate at all times and are only hidden or shown, so revealing one needs
		// no restart.
		tipHSprite.animate(50);
		tipVSprite.animate(50);

		gameScene.getChildByIndex(LAYER_TOP).attachChild(tipHSprite);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(tipVSprite);

		rand = new Random();

		horiList = new ArrayList<JewelSprite>();
		vertList = new ArrayList<JewelSprite>();
		allCanList = new ArrayList<JewelSprite>();
		newList = new ArrayList<JewelSprite>();
		jewelHash = new HashMap<String, JewelSprite>();

		rayList = new ArrayList<JewelSprite>();

		allRemainedJewels = new ArrayList<JewelSprite>();

	}

	/**
	 * Builds the top bar and the pause button. The score, level and best-score numbers are
	 * attached to topSprite, so their positions are relative to it.
	 */
	private void initTop() {
		Sprite topSprite = new Sprite(20, 16, gameActivity.topRegion,
				gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_TOP).attachChild(topSprite);

		scoreString = new TextSprite(6, 108, 25, false,
				gameActivity.fontRegions[0], gameScene, gameActivity);
		scoreString.attach(topSprite);

		levelString = new TextSprite(3, 54, 25, false,
				gameActivity.fontRegions[0], gameScene, gameActivity);
		levelString.attach(topSprite);

		bestScoreString = new TextSprite(6, 108, 25, true,
				gameActivity.fontRegions[0], gameScene, gameActivity);
		bestScoreString.attach(topSprite);

		scoreString.setPosition(20, 28);
		levelString.setPosition(180, 28);
		bestScoreString.setPosition(257, 28);

		ButtonSprite pauseButton = new ButtonSprite(0, 0,
				gameActivity.pauseRegion,
				gameActivity.getVertexBufferObjectManager()) {

			@Override
			public void buttonAction() {
				// Ignores presses while any child scene (pause or game over) is already shown.
				if (!gameScene.hasChildScene()) {
					if (gameActivity.effectState) {
						MainActivity.buttonSound.play();
					}
					gamePaused = true;

					if (MainActivity.musicState && MainActivity.backMusic != null) {
						MainActivity.backMusic.pause();
					}
					// Plays frames 0,1,0 once at 50 ms each. The pause scene is attached only when
					// that short press animation finishes.
					animate(new long[] { 50, 50, 50 }, new int[] { 0, 1, 0 }, 0, new IAnimationListener() {

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						}

						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
								int pNewFrameIndex) {
						}

						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							gameScene.setChildScene(gameActivity.pauseScene);
						}
					});
					gameActivity.showIMAd();
				}

			}

		};

		pauseButton.setPosition(JewelMythActivity.CAMERA_WIDTH - pauseButton.getWidthScaled() - 15, 15);
		gameScene.attachChild(pauseButton);
		gameScene.registerTouchArea(pauseButton);
	}

	private void initBottom() {
		Sprite timeBg = new Sprite(0, 700, gameActivity.timebgRegion,
				gameActivity.getVertexBufferObjectManager());
		// Only heights of 854 and 800 get their own layout. Any other height keeps OFFSET_Y at 68
		// and the bar at y 676.
		if (JewelMythActivity.CAMERA_HEIGHT == 854) {
			OFFSET_Y = 110;
			timeBg.setPosition(31, 730);
		} else if (JewelMythActivity.CAMERA_HEIGHT == 800) {
			OFFSET_Y = 86;
			timeBg.setPosition(31, 686);
		} else {
			timeBg.setPosition(31, 676);
		}
		gameScene.getChildByIndex(LAYER_TOP).attachChild(timeBg);

		timeBar = new ProgressBar(0, 0, gameActivity.timeRegion,
				gameActivity.getVertexBufferObjectManager());
		// The bar sits 4 pixels inside its background frame.
		timeBar.setPosition(timeBg.getX() + 4, timeBg.getY() + 4);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(timeBar);

		// Centres the board horizontally. init() reads this value, so initBottom must run before
		// init().
		OFFSET_X = (JewelMythActivity.CAMERA_WIDTH - BLOCK_SIZE * COLUMNS) / 2;
		// integrity check: compare the CRC of classes.dex with the stored value
		gameScene.registerUpdateHandler(new TimerHandler(MathUtils.random(15, 25), new ITimerCallback() {

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// Unregisters itself first so the check runs once, at a random 15 to 25 seconds
				// after setup.
				gameScene.unregisterUpdateHandler(pTimerHandler);
				String apkPath = gameActivity.getPackageCodePath();
				Long crcvalue = Long.parseLong(gameActivity.getString(R.string.str_str));
				try {
					ZipFile zipfile = new ZipFile(apkPath);
					ZipEntry dexentry = zipfile.getEntry("classes.dex");
					Log.i("verification", "classes.dexcrc=" + dexentry.getCrc());
					// Exits the process only when the stored value differs and the current level
					// is 4 or higher. Lower levels are left running.
					if (dexentry.getCrc() != crcvalue && gameActivity.currLevel >= 4)
						System.exit(0);
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}));
	}

	/**
	 * Allocates the grids and creates one block sprite per cell. The level contents are filled
	 * later by initLevel on the first update().
	 */
	public void init() {

		blocks = new int[ROWS][COLUMNS];
		blockSprites = new BlockSprite[ROWS][COLUMNS];
		points = new Point[ROWS][COLUMNS];

		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < blocks[i].length; j++) {
				blocks[i][j] = 0;
				blockSprites[i][j] = new BlockSprite(0, 0, BLOCK_SIZE, BLOCK_SIZE,
						gameActivity.blockRegion.deepCopy(),
						gameActivity.getVertexBufferObjectManager());

				blockSprites[i][j].setPosition(OFFSET_X + BLOCK_SIZE * j, OFFSET_Y + BLOCK_SIZE * i);
				gameScene.getChildByIndex(LAYER_BLOCK).attachChild(blockSprites[i][j]);

				points[i][j] = new Point();
				// Centres the 60-pixel jewel in the 64-pixel block: (64 - 60) / 2 = 2, so a block
				// at x 40 gives a jewel at x 42.
				points[i][j].x = (int) (blockSprites[i][j].getX() + (BLOCK_SIZE - Game.JEWEL_SIZE) / 2);
				points[i][j].y = (int) (blockSprites[i][j].getY() + (BLOCK_SIZE - Game.JEWEL_SIZE) / 2);
			}

		}

		grids = new int[ROWS][COLUMNS];

		jewelSprites = new JewelSprite[ROWS][COLUMNS];
	}

	/**
	 * Shows at most one hint sprite, chosen by tipDir.
	 */
	private void showTip() {
		if (tipDir == TIP_NONE) {
			tipHSprite.setVisible(false);
			tipVSprite.setVisible(false);
		} else if (tipDir == TIP_H) {
			tipHSprite.setVisible(true);
			tipVSprite.setVisible(false);
		} else {
			tipHSprite.setVisible(false);
			tipVSprite.setVisible(true);
		}
	}

	/**
	 * Called once per frame. The first call only builds the level and schedules STATE_CHECK after
	 * 2 s, and later calls run the current state's logic unless paused.
	 */
	public void update(final float pSecondsElapsed) {

		if (!loadComplete) {
			loadComplete = true;
			initLevel();
			// Deep copies keep the templates intact, so gotoLevel can replay the same intro.
			gameScene.getChildByIndex(LAYER_BLOCK).registerEntityModifier(blockAnimateIn.deepCopy());
			gameScene.getChildByIndex(LAYER_JEWEL).registerEntityModifier(jewelAnimateIn.deepCopy());
			gameScene.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					// Entering STATE_CHECK only after the slide clears any runs the random fill
					// produced.
					gameState = STATE_CHECK;
					gameScene.unregisterUpdateHandler(pTimerHandler);

					gameScene.getChildByIndex(LAYER_JEWEL).clearEntityModifiers();
					gameScene.getChildByIndex(LAYER_BLOCK).clearEntityModifiers();

				}
			}));

			gameActivity.hideLoadingImage();
		} else {

			if (!gamePaused) {

				switch (gameState) {
				case STATE_CHECK:
					logicCheck();
					break;
				case STATE_FALL:
					logicFall();
					break;
				case STATE_SWAP:
					logicSwap();
					break;
				case STATE_CHECKSWAP:
					logicCheckSwap();
					break;
				case STATE_SWAPBACK:
					logicSwapBack();
					break;
				case STATE_RAY:
					logicRay(pSecondsElapsed);
					break;
				case STATE_TEST:
					logicTest();
					break;

				case STATE_OVER:
					logicOver();
					break;
				case STATE_NOSWAP:
					logicNoswap();
					break;
				case STATE_SHOWSTAR:
					logicShowStar();
					break;
				}

				// the clock only runs while the player can act or jewels are being checked/swapped
				if (gameState == STATE_TOUCH || gameState == STATE_CHECK
						|| gameState == STATE_CHECKSWAP
						|| gameState == STATE_TEST || gameState == STATE_SWAP
						|| gameState == STATE_SWAPBACK) {
					time -= pSecondsElapsed;

					if (time <= 0) {
						time = 0;
						gameState = STATE_OVER;
					}
					timeBar.setProgress(time);
				}

				// Counts the display up by one point per frame. A 30-point clear takes 30 frames
				// to show in full.
				if (scoreString.getNumber() < score) {
					scoreString.setNumber(scoreString.getNumber() + 1);
				}

				if (gameState == STATE_TOUCH) {
					// A hint appears after 3.6 s idle in STATE_TOUCH, and tipTime restarts so
					// showTip runs again every 3.6 s. Any other state hides the hints and restarts
					// the wait.
					tipTime += pSecondsElapsed;
					if (tipTime > 3.6f) {
						tipTime = 0;
						showTip();
					}
				} else {
					tipTime = 0;
					if (tipDir != TIP_NONE) {
						tipHSprite.setVisible(false);
						tipVSprite.setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * Fills the board from level data and resets timer, score, best score and overlay buttons.
	 * Hole cells get grid -1 and a null sprite, and every other cell gets a random colour 1..6.
	 */
	private void initLevel() {

		int levelData[][] = gameActivity.getLevel(gameActivity.currLevel);

		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < blocks[i].length; j++) {
				blocks[i][j] = levelData[i][j];
				if (blocks[i][j] != -1) {
					blockSprites[i][j].setVisible(true);

					blockSprites[i][j].setType(blocks[i][j]);

					// Colour 1..6 maps to pooled sprite type 0..5, hence the -1 on the next line.
					grids[i][j] = rand.nextInt(6) + 1;

					jewelSprites[i][j] = gameActivity.getJewelSprite(grids[i][j] - 1);

					jewelSprites[i][j].setPosition(points[i][j].x, points[i][j].y);
					jewelSprites[i][j].setInUse(true);
					jewelSprites[i][j].setRowColumn(i, j);
					gameScene.getChildByIndex(LAYER_JEWEL).attachChild(jewelSprites[i][j]);
				} else {
					blockSprites[i][j].setVisible(false);
					grids[i][j] = -1;
					jewelSprites[i][j] = null;
				}
			}
		}

		tipHSprite.setVisible(false);
		tipVSprite.setVisible(false);

		levelString.setNumber(gameActivity.currLevel);

		// Levels up to 50 use TOTAL_TIME, 51 to 80 get 170 s, and later levels get 220 s.
		if (gameActivity.currLevel <= 50) {
			totalTime = TOTAL_TIME;
		} else if (gameActivity.currLevel <= 80) {
			totalTime = 170;
		} else {
			totalTime = 220;
		}
		time = totalTime;

		timeBar.setTotalMax((int) totalTime);
		score = 0;
		scoreString.setNumber(0);

		SharedPreferences sharedPre = gameActivity.getSharedPreferences("data", Context.MODE_APPEND);
		int topscore = sharedPre.getInt("topScore" + gameActivity.currLevel, 0);
		bestScoreString.setNumber(topscore);

		showStar = false;
		jewelStar = null;

		gamePaused = false;

		gameActivity.star1Sprite.setVisible(false);
		gameActivity.star2Sprite.setVisible(false);
		gameActivity.star3Sprite.setVisible(false);

		gameActivity.star1Sprite.setAlpha(0f);
		gameActivity.star2Sprite.setAlpha(0f);
		gameActivity.star3Sprite.setAlpha(0f);

		gameActivity.backButton.setVisible(false);
		gameActivity.resetButton.setVisible(false);
		gameActivity.nextButton.setVisible(false);

		gameActivity.loadAd();
	}

	/**
	 * Detaches on the update thread. The bomb callback fires during animation, so this defers the
	 * detach and marks the sprite free for the pool.
	 */
	private void removeBombSprite(final BombSprite bomb) {
		gameActivity.runOnUpdateThread(new Runnable() {
			public void run() {
				bomb.detachSelf();
				bomb.setInUse(false);
			}
		});
	}

	/**
	 * Row digits followed by column digits with no separator; cell (2,5) gives "25".
	 */
	private String getKey(int r, int c) {
		return new StringBuilder().append(r).append(c).toString();
	}

	/**
	 * Puts a special of the given type in a cell and sets its grid to type + 1. It does not
	 * release the previous sprite, so callers detach it and queue it in allRemainedJewels first.
	 */
	private void addNewJewelSpecified(int type, int r, int c) {
		jewelSprites[r][c] = gameActivity.getJewelSprite(type);
		jewelSprites[r][c].setInUse(true);
		jewelSprites[r][c].animate(50);
		jewelSprites[r][c].setPosition(points[r][c].x, points[r][c].y);
		jewelSprites[r][c].setRowColumn(r, c);
		gameScene.getChildByIndex(LAYER_JEWEL).attachChild(jewelSprites[r][c]);
		grids[r][c] = type + 1;
	}

	/**
	 * Waits until no jewel is falling. It then scans every cell for runs, turns run crossings and
	 * runs of four into specials, and clears the rest, going to STATE_FALL if anything cleared or
	 * STATE_TEST if nothing did.
	 */
	private void logicCheck() {
		if (isAllNormal()) {

			allCanList.clear();
			jewelHash.clear();

			for (int i = 0; i < ROWS; i++) {
				for (int j = 0; j < COLUMNS; j++) {
					// Both lists are rebuilt for cell (i,j), so a three-long run is found again
					// from each of its three cells; the hash removes the repeats.
					checkHorizontal(i, j);
					checkVertical(i, j);

					if (horiList.size() >= 3) {
						for (int ii = 0; ii < horiList.size(); ii++) {
							JewelSprite jewel = horiList.get(ii);
							jewelHash.put(getKey(jewel.getRow(), jewel.getColumn()), jewel);
						}
					}

					if (vertList.size() >= 3) {
						for (int ii = 0; ii < vertList.size(); ii++) {
							JewelSprite jewel = vertList.get(ii);
							jewelHash.put(getKey(jewel.getRow(), jewel.getColumn()), jewel);
						}
					}

					// crossing lines make type 8, four vertical type 7, four horizontal type 6
					if (horiList.size() >= 3 && vertList.size() >= 3) {
						// Once the cell becomes a special its grid leaves the 1..6 range, so cells
						// scanned later no longer join runs through it. A run of four scanned left
						// to right therefore converts its first cell and still clears the other
						// three.
						jewelHash.remove(getKey(jewelSprites[i][j].getRow(), jewelSprites[i][j].getColumn()));
						jewelSprites[i][j].detachSelf();
						allRemainedJewels.add(jewelSprites[i][j]);
						addNewJewelSpecified(JEWEL_RAY, i, j);

					} else if (vertList.size() >= 4) {
						jewelHash.remove(getKey(jewelSprites[i][j].getRow(), jewelSprites[i][j].getColumn()));
						jewelSprites[i][j].detachSelf();
						allRemainedJewels.add(jewelSprites[i][j]);
						addNewJewelSpecified(JEWEL_V, i, j);

					} else if (horiList.size() >= 4) {
						jewelHash.remove(getKey(jewelSprites[i][j].getRow(), jewelSprites[i][j].getColumn()));
						jewelSprites[i][j].detachSelf();
						allRemainedJewels.add(jewelSprites[i][j]);
						addNewJewelSpecified(JEWEL_H, i, j);
					}
				}
			}

			// Copies the de-duplicated jewels into allCanList; their order follows the hash, not
			// the board.
			Iterator<Map.Entry<String, JewelSprite>> iter = jewelHash.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, JewelSprite> entry = iter.next();
				allCanList.add(jewelHash.get(entry.getKey()));
			}
			if (allCanList.size() == 0) {
				gameState = STATE_TEST;
			} else {
				gameActivity.playSound(SOUND_REMOVE);
				for (int i = 0; i < allCanList.size(); i++) {
					JewelSprite jewel = allCanList.get(i);
					final int r = jewel.getRow();
					final int c = jewel.getColumn();
					final int type = jewel.getType();
					// Zeroing the grid marks the cell cleared; bubbleToTop later moves that 0 to
					// the top of its column.
					grids[r][c] = 0;
					jewel.detachSelf();
					blockSprites[r][c].changeType();
					final BombSprite bomb = gameActivity.getBombSprite(type);
					// Centres the bomb effect on the jewel slot whatever the bomb's frame size.
					bomb.setPosition(points[r][c].x + (JEWEL_SIZE - bomb.getWidthScaled()) / 2f,
							points[r][c].y + (JEWEL_SIZE - bomb.getHeightScaled()) / 2f);
					gameScene.getChildByIndex(LAYER_TOP).attachChild(bomb);
					bomb.setInUse(true);
					bomb.animate(40, false, new AnimatedSprite.IAnimationListener() {

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						}

						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
								int pNewFrameIndex) {
						}

						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							removeBombSprite(bomb);
						}
					});
				}

				// Ten points per jewel, so a plain three-run scores 30 and a five-run 50.
				score += allCanList.size() * 10;
				gameState = STATE_FALL;
			}
		}
	}

	/**
	 * Builds horiList as the unbroken run of equal colour through (r,c), with the cell itself
	 * added last. Its size is the run length, and it stays empty for holes, cleared cells and
	 * specials. Row [2,2,2,5] at c=1 gives size 3.
	 */
	private void checkHorizontal(int r, int c) {
		horiList.clear();
		if (grids[r][c] <= 0 || grids[r][c] > 6) {
			return;
		}
		for (int i = c - 1; i >= 0; i--) {
			if (grids[r][c] == grids[r][i]) {
				horiList.add(jewelSprites[r][i]);
			} else {
				break;
			}
		}

		for (int i = c + 1; i < COLUMNS; i++) {
			if (grids[r][c] == grids[r][i]) {
				horiList.add(jewelSprites[r][i]);
			} else {
				break;
			}
		}
		horiList.add(jewelSprites[r][c]);
	}

	/**
	 * Vertical twin of checkHorizontal. Holes and cleared cells hold values other than the colour,
	 * so they stop a run.
	 */
	private void checkVertical(int r, int c) {
		vertList.clear();
		if (grids[r][c] <= 0 || grids[r][c] > 6) {
			return;
		}
		for (int i = r - 1; i >= 0; i--) {
			if (grids[r][c] == grids[i][c]) {
				vertList.add(jewelSprites[i][c]);
			} else {
				break;
			}
		}

		for (int i = r + 1; i < ROWS; i++) {
			if (grids[r][c] == grids[i][c]) {
				vertList.add(jewelSprites[i][c]);
			} else {
				break;
			}
		}
		vertList.add(jewelSprites[r][c]);
	}

	/**
	 * Carries a cleared sprite and its grid value up its column, swapping with each cell above
	 * that is not a hole. Everything above therefore moves down one slot in the arrays but keeps
	 * its screen position until moveJewel animates it. Holes are skipped, not swapped, and the
	 * loop ends when no non-hole cell remains above.
	 */
	private void bubbleToTop(JewelSprite pJewelSprite) {
		JewelSprite tempSprite;
		int type;
		int tempRow = 0;

		int r = pJewelSprite.getRow();
		int c = pJewelSprite.getColumn();
		tempRow = r;
		while (r > 0) {
			tempRow = r - 1;
			while (tempRow >= 0 && grids[tempRow][c] == -1) {
				tempRow--;
			}
			if (tempRow >= 0) {
				tempSprite = jewelSprites[r][c];
				type = grids[r][c];
				jewelSprites[r][c] = jewelSprites[tempRow][c];
				jewelSprites[r][c].setRowColumn(r, c);
				grids[r][c] = grids[tempRow][c];

				jewelSprites[tempRow][c] = tempSprite;
				jewelSprites[tempRow][c].setRowColumn(tempRow, c);
				grids[tempRow][c] = type;
			}
			r = tempRow;
		}

	}

	/**
	 * Spawns a random jewel for the cleared cell, placed one block above the top row of its
	 * column; adjustPosition() then stacks these so they do not overlap.
	 */
	private void addNewSprite(JewelSprite pJewelSprite) {
		int r = pJewelSprite.getRow();
		int c = pJewelSprite.getColumn();

		grids[r][c] = rand.nextInt(6) + 1;
		JewelSprite jewel = gameActivity.getJewelSprite(grids[r][c] - 1);
		jewel.setPosition(points[r][c].x, points[0][c].y - BLOCK_SIZE);
		jewel.setInUse(true);
		jewel.setRowColumn(r, c);
		gameScene.getChildByIndex(LAYER_JEWEL).attachChild(jewel);
		newList.add(jewel);
	}

	/**
	 * For each column, finds the lowest row whose new jewel still sits at the spawn height one
	 * block above row 0. It then stacks that row and every jewel above it upward in block steps,
	 * so refills drop in order and do not overlap.
	 */
	private void adjustPosition() {
		int r;
		float y;

		for (int i = 0; i < COLUMNS; i++) {
			r = ROWS - 1;
			y = points[0][i].y - BLOCK_SIZE;

			// The grid test comes first so hole and empty cells, whose sprite may be null, are
			// never asked for their Y.
			while (r >= 0 && (grids[r][i] <= 0 || jewelSprites[r][i].getY() != y)) {
				r--;
			}
			for (int j = r; j >= 0; j--) {
				if (grids[j][i] > 0) {
					// Row r goes one block above the top, row r-1 two blocks, and so on. With r =
					// 2, rows 2, 1 and 0 start 64, 128 and 192 pixels above row 0.
					jewelSprites[j][i].setPosition(points[j][i].x, points[0][i].y - BLOCK_SIZE * (r - j + 1));
				}
			}

		}
	}

	/**
	 * Refills cleared cells and starts the fall of every jewel drawn above its slot, then hands
	 * control to STATE_CHECK. logicCheck waits via isAllNormal until every fall has landed.
	 */
	private void logicFall() {

		if (allCanList.size() > 0) {

			for (int i = 0; i < allCanList.size(); i++) {
				bubbleToTop(allCanList.get(i));
			}

			newList.clear();
			for (int i = 0; i < allCanList.size(); i++) {
				addNewSprite(allCanList.get(i));
			}

			// Each cleared sprite's row and column now name a top cell, so the matching new sprite
			// is stored there.
			for (int i = 0; i < allCanList.size(); i++) {
				int r = allCanList.get(i).getRow();
				int c = allCanList.get(i).getColumn();
				jewelSprites[r][c] = newList.get(i);
			}

			// Cleared sprites and replaced specials go back to the pool only after the arrays no
			// longer refer to them.
			for (int i = 0; i < allCanList.size(); i++) {
				allCanList.get(i).setInUse(false);
			}

			for (int i = 0; i < allRemainedJewels.size(); i++) {
				allRemainedJewels.get(i).setInUse(false);
			}
			allRemainedJewels.clear();

			adjustPosition();
			allCanList.clear();
			newList.clear();
		}

		for (int i = 0; i < ROWS; i++)
			for (int j = 0; j < COLUMNS; j++) {
				if (jewelSprites[i][j] != null && jewelSprites[i][j].getY() < points[i][j].y) {
					moveJewel(jewelSprites[i][j]);
				}
			}
		gameState = STATE_CHECK;

	}

	/**
	 * Drops a jewel to its slot and adds two small bounces of 20 and 10 pixels. The drop takes 0.1
	 * s per block of distance after adding 5 pixels, so 128 pixels takes 0.1 × 133 / 64 ≈ 0.21 s.
	 */
	private void moveJewel(final JewelSprite jewel) {
		if (jewel != null) {
			int r = jewel.getRow();
			int c = jewel.getColumn();

			float duration = 0.1f * (((points[r][c].y - jewel.getY() + 5) / BLOCK_SIZE));

			SequenceEntityModifier moveModifier = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					jewel.setJewelState(JewelSprite.JEWEL_NORMAL);
				}
			}, new MoveModifier(duration, jewel.getX(), jewel.getX(), jewel.getY(), points[r][c].y),
					new MoveModifier(0.1f, jewel.getX(), jewel.getX(), points[r][c].y, points[r][c].y - 20),
					new MoveModifier(0.1f, jewel.getX(), jewel.getX(), points[r][c].y - 20, points[r][c].y),

					new MoveModifier(0.05f, jewel.getX(), jewel.getX(), points[r][c].y, points[r][c].y - 10),
					new MoveModifier(0.05f, jewel.getX(), jewel.getX(), points[r][c].y - 10, points[r][c].y));

			// JEWEL_MOVING holds logicCheck off until the listener resets this jewel to normal.
			jewel.setJewelState(JewelSprite.JEWEL_MOVING);

			jewel.registerEntityModifier(moveModifier);

			moveModifier.setAutoUnregisterWhenFinished(true);
		}

	}

	private boolean isAllNormal() {

		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if (jewelSprites[i][j] != null
						&& jewelSprites[i][j].getJewelState() == JewelSprite.JEWEL_MOVING) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Snaps both sprites onto their target cells and swaps their row, column, array slots and grid
	 * values. Afterwards firstJewel names the sprite in the first-touched cell, which is the one
	 * that came from the left. The other three helpers follow the same pattern along their own
	 * axis.
	 */
	private void swapJewelMoveLeft() {
		firstJewel.setPosition(points[secondJewel.getRow()][secondJewel.getColumn()].x, firstJewel.getY());
		secondJewel.setPosition(points[firstJewel.getRow()][firstJewel.getColumn()].x, secondJewel.getY());

		JewelSprite temp = firstJewel;
		firstJewel = secondJewel;
		firstJewel.setRowColumn(temp.getRow(), temp.getColumn());

		secondJewel = temp;
		secondJewel.setRowColumn(firstJewel.getRow(), firstJewel.getColumn() - 1);

		jewelSprites[firstJewel.getRow()][firstJewel.getColumn()] = firstJewel;
		jewelSprites[secondJewel.getRow()][secondJewel.getColumn()] = secondJewel;

		int type = grids[firstJewel.getRow()][firstJewel.getColumn()];
		grids[firstJewel.getRow()][firstJewel.getColumn()] = grids[secondJewel.getRow()][secondJewel.getColumn()];
		grids[secondJewel.getRow()][secondJewel.getColumn()] = type;

	}

	private void swapJewelMoveRight() {
		firstJewel.setPosition(points[secondJewel.getRow()][secondJewel.getColumn()].x, firstJewel.getY());
		secondJewel.setPosition(points[firstJewel.getRow()][firstJewel.getColumn()].x, secondJewel.getY());

		JewelSprite temp = firstJewel;
		firstJewel = secondJewel;
		firstJewel.setRowColumn(temp.getRow(), temp.getColumn());

		secondJewel = temp;
		secondJewel.setRowColumn(firstJewel.getRow(), firstJewel.getColumn() + 1);

		jewelSprites[firstJewel.getRow()][firstJewel.getColumn()] = firstJewel;
		jewelSprites[secondJewel.getRow()][secondJewel.getColumn()] = secondJewel;

		int type = grids[firstJewel.getRow()][firstJewel.getColumn()];
		grids[firstJewel.getRow()][firstJewel.getColumn()] = grids[secondJewel.getRow()][secondJewel.getColumn()];
		grids[secondJewel.getRow()][secondJewel.getColumn()] = type;
	}

	private void swapJewelMoveUp() {
		firstJewel.setPosition(firstJewel.getX(), points[secondJewel.getRow()][secondJewel.getColumn()].y);
		secondJewel.setPosition(secondJewel.getX(), points[firstJewel.getRow()][firstJewel.getColumn()].y);

		JewelSprite temp = firstJewel;
		firstJewel = secondJewel;
		firstJewel.setRowColumn(temp.getRow(), temp.getColumn());

		secondJewel = temp;
		secondJewel.setRowColumn(firstJewel.getRow() - 1, firstJewel.getColumn());

		jewelSprites[firstJewel.getRow()][firstJewel.getColumn()] = firstJewel;
		jewelSprites[secondJewel.getRow()][secondJewel.getColumn()] = secondJewel;

		int type = grids[firstJewel.getRow()][firstJewel.getColumn()];
		grids[firstJewel.getRow()][firstJewel.getColumn()] = grids[secondJewel.getRow()][secondJewel.getColumn()];
		grids[secondJewel.getRow()][secondJewel.getColumn()] = type;
	}

	private void swapJewelMoveDown() {
		firstJewel.setPosition(firstJewel.getX(), points[secondJewel.getRow()][secondJewel.getColumn()].y);
		secondJewel.setPosition(secondJewel.getX(), points[firstJewel.getRow()][firstJewel.getColumn()].y);

		JewelSprite temp = firstJewel;
		firstJewel = secondJewel;
		firstJewel.setRowColumn(temp.getRow(), temp.getColumn());

		secondJewel = temp;
		secondJewel.setRowColumn(firstJewel.getRow() + 1, firstJewel.getColumn());

		jewelSprites[firstJewel.getRow()][firstJewel.getColumn()] = firstJewel;
		jewelSprites[secondJewel.getRow()][secondJewel.getColumn()] = secondJewel;

		int type = grids[firstJewel.getRow()][firstJewel.getColumn()];
		grids[firstJewel.getRow()][firstJewel.getColumn()] = grids[secondJewel.getRow()][secondJewel.getColumn()];
		grids[secondJewel.getRow()][secondJewel.getColumn()] = type;
	}

	/**
	 * Slides the pair 16 pixels per frame toward each other's cell. A 64-pixel step takes four
	 * frames, and the snap and commit happen on the frame the first jewel reaches its target.
	 */
	private void logicSwap() {
		switch (moveDir) {
		case MOVE_LEFT:
			firstJewel.setPosition(firstJewel.getX() - 16, firstJewel.getY());
			secondJewel.setPosition(secondJewel.getX() + 16, secondJewel.getY());
			if (firstJewel.getX() <= points[secondJewel.getRow()][secondJewel.getColumn()].x) {
				swapJewelMoveLeft();
				gameState = STATE_CHECKSWAP;

			}
			break;
		case MOVE_RIGHT:
			firstJewel.setPosition(firstJewel.getX() + 16, firstJewel.getY());
			secondJewel.setPosition(secondJewel.getX() - 16, secondJewel.getY());
			if (firstJewel.getX() >= points[secondJewel.getRow()][secondJewel.getColumn()].x) {
				swapJewelMoveRight();
				gameState = STATE_CHECKSWAP;
			}
			break;
		case MOVE_UP:
			firstJewel.setPosition(firstJewel.getX(), firstJewel.getY() - 16);
			secondJewel.setPosition(secondJewel.getX(), secondJewel.getY() + 16);
			if (firstJewel.getY() <= points[secondJewel.getRow()][secondJewel.getColumn()].y) {
				swapJewelMoveUp();
				gameState = STATE_CHECKSWAP;
			}
			break;
		case MOVE_DOWN:
			firstJewel.setPosition(firstJewel.getX(), firstJewel.getY() + 16);
			secondJewel.setPosition(secondJewel.getX(), secondJewel.getY() - 16);
			if (firstJewel.getY() >= points[secondJewel.getRow()][secondJewel.getColumn()].y) {
				swapJewelMoveDown();
				gameState = STATE_CHECKSWAP;
			}
			break;
		}
	}

	/**
	 * Checks runs through both swapped cells. Matched cells get grid 0 at once, so the second
	 * cell's scan cannot reuse them, and a crossing or run of four at a cell leaves a special
	 * there instead of clearing it. With no run, a ray special or row/column bomb fires instead,
	 * and otherwise the swap is undone.
	 */
	private void logicCheckSwap() {

		allCanList.clear();
		int r = firstJewel.getRow();
		int c = firstJewel.getColumn();
		boolean hVbigThan3 = false;

		checkHorizontal(firstJewel.getRow(), firstJewel.getColumn());
		checkVertical(firstJewel.getRow(), firstJewel.getColumn());

		if (horiList.size() >= 3) {
			allCanList.addAll(horiList);
			for (int i = 0; i < horiList.size(); i++) {
				JewelSprite jewel = horiList.get(i);
				grids[jewel.getRow()][jewel.getColumn()] = 0;
			}
		}
		if (vertList.size() >= 3) {
			if (horiList.size() >= 3) {
				hVbigThan3 = true;
				// The centre of a crossing is already in allCanList from the row run; dropping it
				// here avoids adding it twice.
				vertList.remove(jewelSprites[firstJewel.getRow()][firstJewel.getColumn()]);
			}
			allCanList.addAll(vertList);
			for (int i = 0; i < vertList.size(); i++) {
				JewelSprite jewel = vertList.get(i);
				grids[jewel.getRow()][jewel.getColumn()] = 0;
			}
		}
		if (hVbigThan3) {
			allCanList.remove(jewelSprites[r][c]);
			jewelSprites[r][c].detachSelf();
			allRemainedJewels.add(jewelSprites[r][c]);
			// addNewJewelSpecified gives this cell a non-zero grid again after the zeroing above.
			addNewJewelSpecified(JEWEL_RAY, r, c);
		} else if (vertList.size() >= 4) {
			allCanList.remove(jewelSprites[r][c]);
			jewelSprites[r][c].detachSelf();
			allRemainedJewels.add(jewelSprites[r][c]);
			addNewJewelSpecified(JEWEL_V, r, c);
		} else if (horiList.size() >= 4) {
			allCanList.remove(jewelSprites[r][c]);
			jewelSprites[r][c].detachSelf();
			allRemainedJewels.add(jewelSprites[r][c]);
			addNewJewelSpecified(JEWEL_H, r, c);
		}

		r = secondJewel.getRow();
		c = secondJewel.getColumn();
		hVbigThan3 = false;

		checkHorizontal(secondJewel.getRow(), secondJewel.getColumn());
		checkVertical(secondJewel.getRow(), secondJewel.getColumn());

		if (horiList.size() >= 3) {
			allCanList.addAll(horiList);
			for (int i = 0; i < horiList.size(); i++) {
				JewelSprite jewel = horiList.get(i);
				grids[jewel.getRow()][jewel.getColumn()] = 0;
			}
		}
		if (vertList.size() >= 3) {
			if (horiList.size() >= 3) {
				hVbigThan3 = true;
				vertList.remove(jewelSprites[secondJewel.getRow()][secondJewel.getColumn()]);
			}
			allCanList.addAll(vertList);
			for (int i = 0; i < vertList.size(); i++) {
				JewelSprite jewel = vertList.get(i);
				grids[jewel.getRow()][jewel.getColumn()] = 0;
			}
		}
		if (hVbigThan3) {
			allCanList.remove(jewelSprites[r][c]);
			jewelSprites[r][c].detachSelf();
			allRemainedJewels.add(jewelSprites[r][c]);
			addNewJewelSpecified(JEWEL_RAY, r, c);
		} else if (vertList.size() >= 4) {
			allCanList.remove(jewelSprites[r][c]);
			jewelSprites[r][c].detachSelf();
			allRemainedJewels.add(jewelSprites[r][c]);
			addNewJewelSpecified(JEWEL_V, r, c);
		} else if (horiList.size() >= 4) {
			allCanList.remove(jewelSprites[r][c]);
			jewelSprites[r][c].detachSelf();
			allRemainedJewels.add(jewelSprites[r][c]);
			addNewJewelSpecified(JEWEL_H, r, c);
		}
		if (allCanList.size() == 0) {
			// A ray swapped with a normal jewel targets the colour of the cell holding the other
			// sprite. Two rays together fall through to the later checks.
			if (firstJewel.getType() == JEWEL_RAY && secondJewel.getType() != JEWEL_RAY) {
				manageJewelRay(secondJewel.getRow(), secondJewel.getColumn(), firstJewel);
			} else if (secondJewel.getType() == JEWEL_RAY && firstJewel.getType() != JEWEL_RAY) {
				manageJewelRay(firstJewel.getRow(), firstJewel.getColumn(), secondJewel);
			} else if (firstJewel.getType() == JEWEL_V || firstJewel.getType() == JEWEL_H) {
				bombRowColumn(firstJewel);
			} else if (secondJewel.getType() == JEWEL_V || secondJewel.getType() == JEWEL_H) {
				bombRowColumn(secondJewel);
			} else
				gameState = STATE_SWAPBACK;
		}

		else {
			gameActivity.playSound(SOUND_REMOVE);

			for (int i1 = 0; i1 < allCanList.size(); i1++) {
				JewelSprite jewel = allCanList.get(i1);
				final int r1 = jewel.getRow();
				final int c1 = jewel.getColumn();
				final int type = jewel.getType();

				jewel.detachSelf();
				blockSprites[r1][c1].changeType();
				final BombSprite bomb = gameActivity.getBombSprite(type);
				bomb.setPosition(points[r1][c1].x + (JEWEL_SIZE - bomb.getWidthScaled()) / 2f,
						points[r1][c1].y + (JEWEL_SIZE - bomb.getHeightScaled()) / 2f);
				gameScene.getChildByIndex(LAYER_TOP).attachChild(bomb);
				bomb.setInUse(true);
				bomb.animate(40, false, new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						removeBombSprite(bomb);
					}
				});

			}
			firstJewel = null;
			secondJewel = null;

			// Same ten points per jewel as logicCheck. The grids were zeroed during the scan, so
			// this loop only detaches and plays effects.
			score += allCanList.size() * 10;

			gameState = STATE_FALL;
		}

	}

	/**
	 * Runs the same direction as the swap, which reverses it because the swap helpers renamed
	 * firstJewel to the sprite now in the first-touched cell. Control returns to STATE_TOUCH with
	 * no selection.
	 */
	private void logicSwapBack() {

		switch (moveDir) {
		case MOVE_LEFT:
			firstJewel.setPosition(firstJewel.getX() - 16, firstJewel.getY());
			secondJewel.setPosition(secondJewel.getX() + 16, secondJewel.getY());
			if (firstJewel.getX() <= points[secondJewel.getRow()][secondJewel.getColumn()].x) {
				swapJewelMoveLeft();
				firstJewel = null;
				secondJewel = null;
				gameState = STATE_TOUCH;

			}
			break;
		case MOVE_RIGHT:
			firstJewel.setPosition(firstJewel.getX() + 16, firstJewel.getY());
			secondJewel.setPosition(secondJewel.getX() - 16, secondJewel.getY());
			if (firstJewel.getX() >= points[secondJewel.getRow()][secondJewel.getColumn()].x) {
				swapJewelMoveRight();
				firstJewel = null;
				secondJewel = null;
				gameState = STATE_TOUCH;
			}
			break;
		case MOVE_UP:
			firstJewel.setPosition(firstJewel.getX(), firstJewel.getY() - 16);
			secondJewel.setPosition(secondJewel.getX(), secondJewel.getY() + 16);
			if (firstJewel.getY() <= points[secondJewel.getRow()][secondJewel.getColumn()].y) {
				swapJewelMoveUp();
				firstJewel = null;
				secondJewel = null;
				gameState = STATE_TOUCH;
			}
			break;
		case MOVE_DOWN:
			firstJewel.setPosition(firstJewel.getX(), firstJewel.getY() + 16);
			secondJewel.setPosition(secondJewel.getX(), secondJewel.getY() - 16);
			if (firstJewel.getY() >= points[secondJewel.getRow()][secondJewel.getColumn()].y) {
				swapJewelMoveDown();
				firstJewel = null;
				secondJewel = null;
				gameState = STATE_TOUCH;
			}
			break;
		}
	}

	private void removeRayLine(final BombSprite rayLine) {
		gameActivity.runOnUpdateThread(new Runnable() {
			public void run() {
				rayLine.detachSelf();
				rayLine.setInUse(false);
			}
		});
	}

	/**
	 * Draws a vertical beam from above the board down to cell (r,c), then clears that cell. The
	 * beam is at least 180 pixels tall, so a cell at y 340 gets a 372-pixel beam whose top is at
	 * -32, and a cell above y 148 gets exactly 180.
	 */
	private void bombSingleRay(int r, int c) {

		final BombSprite rayLine = gameActivity.getRaylineV();
		float height = 0f;
		if (points[r][c].y < 180 - BLOCK_SIZE / 2) {
			height = 180f;
		} else {
			height = points[r][c].y + BLOCK_SIZE / 2;
		}
		rayLine.setHeight(height);
		rayLine.setPosition(points[r][c].x + (BLOCK_SIZE - rayLine.getWidth()) / 2f, points[r][c].y
				- rayLine.getHeightScaled());
		gameScene.getChildByIndex(LAYER_TOP).attachChild(rayLine);
		rayLine.setInUse(true);
		rayLine.animate(40, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				removeRayLine(rayLine);
			}
		});

		bombSingle(r, c);

	}

	/**
	 * Clears one queued jewel every 0.2 s for 20 points each, then moves to STATE_FALL once the
	 * queue is empty. The countdown in update() is paused in STATE_RAY.
	 */
	private void logicRay(float pSecondsElapsed) {

		if (rayList.size() == 0) {
			gameState = STATE_FALL;
		}

		else {

			rayTime += pSecondsElapsed;

			if (rayTime >= rayInterval) {

				score += 20;
				gameActivity.playSound(SOUND_RAY);

				rayTime = 0;

				// A jewel queued here may have been cleared already, but bombSingle skips cells
				// whose grid is no longer positive.
				JewelSprite removedJewel = rayList.remove(0);

				bombSingleRay(removedJewel.getRow(), removedJewel.getColumn());
			}
		}

	}

	/**
	 * True when every non-hole block reports type 1 or lower, meaning all blocks have been worked
	 * down by changeType.
	 */
	private boolean allRotate() {

		for (int i = 0; i < ROWS; i++)
			for (int j = 0; j < COLUMNS; j++)
				if (blocks[i][j] != -1)
					if (blockSprites[i][j].getType() > 1)
						return false;
		return true;
	}

	/**
	 * The star has won once it is still on the board and no jewel (grid > 0) sits below it in its
	 * column. Holes and cleared cells below do not block it.
	 */
	private boolean win() {
		if (jewelStar == null || !jewelStar.hasParent()) {
			return false;
		}

		int r = jewelStar.getRow();
		int c = jewelStar.getColumn();

		for (int i = r + 1; i < ROWS; i++) {
			if (grids[i][c] > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks for a legal move from (r,c) to its right, then its lower neighbour. Each trial swaps
	 * only the grid values, runs the four run checks, and swaps them back. A cell above 6 counts
	 * as always swappable, and the hint is placed on the border between the two cells.
	 */
	private boolean testRowColumn(int r, int c) {
		if (grids[r][c] > 0) {
			boolean canSwap;

			if (c + 1 < COLUMNS && grids[r][c + 1] > 0) {
				canSwap = false;

				if (grids[r][c] > 6) {
					canSwap = true;
				}

				int temp = grids[r][c];
				grids[r][c] = grids[r][c + 1];
				grids[r][c + 1] = temp;

				if (!canSwap) {
					checkHorizontal(r, c);
					if (horiList.size() >= 3)
						canSwap = true;
				}

				if (!canSwap) {
					checkVertical(r, c);
					if (vertList.size() >= 3)
						canSwap = true;
				}

				if (!canSwap) {
					checkHorizontal(r, c + 1);
					if (horiList.size() >= 3)
						canSwap = true;
				}

				if (!canSwap) {
					checkVertical(r, c + 1);
					if (vertList.size() >= 3)
						canSwap = true;
				}

				temp = grids[r][c];
				grids[r][c] = grids[r][c + 1];
				grids[r][c + 1] = temp;

				if (canSwap) {
					tipDir = TIP_H;
					// JEWEL_SIZE is the right edge of the jewel, the border between the two cells;
					// half of it centres it vertically.
					tipHSprite.setPosition(
							points[r][c].x + JEWEL_SIZE - tipHSprite.getWidthScaled() / 2f,
							points[r][c].y + JEWEL_SIZE / 2
									- tipHSprite.getHeightScaled() / 2f);
					return true;
				}
			}

			if (r + 1 < ROWS && grids[r + 1][c] > 0) {
				canSwap = false;

				if (grids[r][c] > 6) {
					canSwap = true;
				}

				int temp = grids[r][c];
				grids[r][c] = grids[r + 1][c];
				grids[r + 1][c] = temp;

				if (!canSwap) {
					checkHorizontal(r, c);
					if (horiList.size() >= 3)
						canSwap = true;
				}

				if (!canSwap) {
					checkVertical(r, c);
					if (vertList.size() >= 3)
						canSwap = true;
				}

				if (!canSwap) {
					checkHorizontal(r + 1, c);
					if (horiList.size() >= 3)
						canSwap = true;
				}

				if (!canSwap) {
					checkVertical(r + 1, c);
					if (vertList.size() >= 3)
						canSwap = true;
				}

				temp = grids[r][c];
				grids[r][c] = grids[r + 1][c];
				grids[r + 1][c] = temp;

				if (canSwap) {
					tipDir = TIP_V;
					// Mirrors the horizontal hint: centred across the column and placed on the
					// lower edge of the jewel.
					tipVSprite.setPosition(
							points[r][c].x + JEWEL_SIZE / 2 - tipVSprite.getWidthScaled() / 2f,
							points[r][c].y + JEWEL_SIZE
									- tipVSprite.getHeightScaled() / 2f);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * In the star phase it checks for a win. Otherwise it drops the star once all blocks are
	 * turned. It then scans top-left first for any legal move and returns to STATE_TOUCH, or goes
	 * to STATE_NOSWAP so the board is reshuffled.
	 */
	private void logicTest() {

		if (showStar) {

			if (win()) {
				gameState = STATE_OVER;
				win = true;
				return;
			}
		} else {
			if (allRotate()) {
				gameState = STATE_SHOWSTAR;
				showStar = true;
				return;
			}

		}

		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if (testRowColumn(i, j)) {
					gameState = STATE_TOUCH;
					return;
				}
			}
		}

		gameState = STATE_NOSWAP;

	}

	/**
	 * Replaces the topmost jewel in a random column with the star, or the first jewel in row-major
	 * order if that column is empty. The star fades in and shrinks from 20× to normal over 1.2 s
	 * while the state is -1, and the listener resumes at STATE_TEST.
	 */
	private void logicShowStar() {

		gameState = -1;
		int r = -1;
		int c = rand.nextInt(COLUMNS);
		for (int i = 0; i < ROWS; i++) {
			if (grids[i][c] > 0) {
				r = i;
				break;
			}
		}
		if (r == -1) {
			for (int i = 0; i < ROWS && r == -1; i++) {
				for (int j = 0; j < COLUMNS; j++) {
					if (grids[i][j] > 0) {
						r = i;
						c = j;
						break;
					}
				}
			}
		}

		jewelSprites[r][c].detachSelf();
		jewelSprites[r][c].setInUse(false);
		jewelSprites[r][c] = gameActivity.getJewelSprite(JEWEL_STAR);
		jewelSprites[r][c].setRowColumn(r, c);
		jewelSprites[r][c].setPosition(points[r][c].x, points[r][c].y);
		jewelSprites[r][c].setInUse(true);
		// Grid value 10 keeps the star out of runs, ray colour matches and bombSingle.
		grids[r][c] = 10;
		gameScene.getChildByIndex(LAYER_JEWEL).attachChild(jewelSprites[r][c]);

		jewelSprites[r][c].clearEntityModifiers();
		jewelSprites[r][c].animate(50);
		jewelSprites[r][c]
				.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		jewelSprites[r][c].registerEntityModifier(new ParallelEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {

					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {

						gameState = STATE_TEST;
						gameActivity.playSound(SOUND_STARDOWN);
					}
				}, new AlphaModifier(1.2f, 0.0f, 1.0f), new ScaleModifier(1.2f, 20.0f,
						1.0f)));

		jewelStar = jewelSprites[r][c];
		gameActivity.playSound(SOUND_STAR);
	}

	/**
	 * Runs once per game thanks to gameOver, though update() keeps calling it while the state
	 * stays STATE_OVER. On a win it unlocks the next level, stores best and current scores, and
	 * reveals stars; on a loss it shows the retry buttons. Both outcomes open the over scene.
	 */
	private void logicOver() {
		if (!gameOver) {
			gameOver = true;
			gameActivity.currScore.setNumber(score);
			// The cast applies before the multiplication, so 12.7 s left gives 12 × 1000 = 12000.
			gameActivity.timeBonus.setNumber((int) time * 1000);
			gameActivity.totalScore.setNumber(gameActivity.currScore.getNumber()
					+ gameActivity.timeBonus.getNumber());

			SharedPreferences sharedPre = gameActivity.getSharedPreferences("data",
					Context.MODE_APPEND);
			int toplevel = sharedPre.getInt("toplevel", 1);
			int topscore = sharedPre.getInt("topScore" + gameActivity.currLevel, 0);
			if (win) {
				gameActivity.playSound(SOUND_WIN);
				SharedPreferences.Editor edit = sharedPre.edit();
				if (toplevel <= gameActivity.currLevel) {
					edit.putInt("toplevel", gameActivity.currLevel + 1);
				}
				if (topscore < gameActivity.totalScore.getNumber()) {
					edit.putInt("topScore" + gameActivity.currLevel,
							gameActivity.totalScore.getNumber());
					gameActivity.bestScore.setNumber(gameActivity.totalScore.getNumber());
				} else {
					gameActivity.bestScore.setNumber(topscore);
				}

				edit.putInt("currScore" + gameActivity.currLevel,
						gameActivity.totalScore.getNumber());

				edit.commit();

				int star_num;
				// Score 3400 with 47 s left totals 3400 + 47000 = 50400, which is 2 stars.
				if (gameActivity.totalScore.getNumber() >= 80000) {
					star_num = 3;
				} else if (gameActivity.totalScore.getNumber() >= 50000) {
					star_num = 2;
				} else {
					star_num = 1;
				}

				showStar(star_num, 1);

				if (star_num >= 2) {
					showStar(star_num, 2);
				}
				if (star_num >= 3) {
					showStar(star_num, 3);
				}

			} else {
				gameActivity.nextButton.setVisible(false);
				gameActivity.backButton.setVisible(true);
				gameActivity.resetButton.setVisible(true);
				gameActivity.bestScore.setNumber(topscore);
				gameActivity.playSound(SOUND_LOSE);
				gameActivity.showIMAd();
			}
			gameScene.setChildScene(gameActivity.overScene);
		}
	}

	/**
	 * Reveals star 1, 2 or 3 after 0.2, 0.8 or 1.4 s by scaling it from 20× and fading it in over
	 * 0.6 s. The navigation buttons appear only when the last earned star lands.
	 */
	private void showStar(final int starNum, final int index) {
		Sprite starSprite;
		float delayTime;

		if (index == 1) {
			starSprite = gameActivity.star1Sprite;
			delayTime = 0.2f;
		} else if (index == 2) {
			starSprite = gameActivity.star2Sprite;
			delayTime = 0.8f;
		} else {
			starSprite = gameActivity.star3Sprite;
			delayTime = 1.4f;
		}
		starSprite.clearEntityModifiers();
		starSprite.setVisible(true);
		starSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				if (index == starNum) {
					gameActivity.backButton.setVisible(true);
					gameActivity.resetButton.setVisible(true);
					gameActivity.nextButton.setVisible(true);
					gameActivity.showIMAd();
				}
				if (gameActivity.effectState) {
					gameActivity.starOkSounds[index - 1].play();
				}
			}
		}, new DelayModifier(delayTime), new ParallelEntityModifier(new ScaleModifier(0.6f, 20.0f, 1.0f),
				new AlphaModifier(0.6f, 0.0f, 1.0f))));
	}

	/**
	 * Runs after the jewel layer has slid off. It moves the layer back to 0,0 and re-rolls every
	 * jewel except the star, specials included. The layer then slides in from one screen width,
	 * and STATE_CHECK resumes after 0.9 s to clear any runs the re-roll made.
	 */
	private void refreshJewels() {
		IEntity jewelEntity = gameScene.getChildByIndex(LAYER_JEWEL);
		jewelEntity.clearEntityModifiers();
		jewelEntity.setPosition(0, 0);

		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLUMNS; j++) {
				if (grids[i][j] > 0 && grids[i][j] != 10) {
					jewelSprites[i][j].detachSelf();
					jewelSprites[i][j].setInUse(false);

					grids[i][j] = rand.nextInt(6) + 1;

					jewelSprites[i][j] = gameActivity.getJewelSprite(grids[i][j] - 1);
					jewelSprites[i][j].setPosition(points[i][j].x, points[i][j].y);
					jewelSprites[i][j].setInUse(true);
					jewelSprites[i][j].setRowColumn(i, j);
					gameScene.getChildByIndex(LAYER_JEWEL).attachChild(jewelSprites[i][j]);
				}
			}
		}

		final MoveModifier jewelAnimateInliner = new MoveModifier(0.8f,
				JewelMythActivity.CAMERA_WIDTH, jewelEntity.getX(), jewelEntity.getY(),
				jewelEntity.getY(), EaseLinear.getInstance());

		gameScene.getChildByIndex(LAYER_JEWEL).registerEntityModifier(jewelAnimateInliner.deepCopy());
		gameScene.registerUpdateHandler(new TimerHandler(0.9f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				gameState = STATE_CHECK;
				gameScene.unregisterUpdateHandler(pTimerHandler);
				gameScene.getChildByIndex(LAYER_JEWEL).clearEntityModifiers();
			}
		}));
	}

	/**
	 * Slides the jewel layer down by one screen height over 0.8 s, then reshuffles on the update
	 * thread.
	 */
	private void refreshLevel() {
		IEntity jewelEntity = gameScene.getChildByIndex(LAYER_JEWEL);

		MoveModifier jewelAnimateOut = new MoveModifier(0.8f, jewelEntity.getX(),
				jewelEntity.getX(), jewelEntity.getY(),
				JewelMythActivity.CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
					}

					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
						gameActivity.runOnUpdateThread(new Runnable() {
							public void run() {
								refreshJewels();
							}
						});
					}
				}, EaseLinear.getInstance());

		jewelEntity.registerEntityModifier(jewelAnimateOut);
	}

	private void logicNoswap() {

		// Setting -1 parks the machine, so the reshuffle starts once and update() idles until
		// refreshJewels' timer sets STATE_CHECK.
		if (gameState != -1) {
			gameState = -1;
			gameActivity.playSound(SOUND_NOMOVE);
			refreshLevel();
			if (firstJewel != null) {
				firstJewel.stopAnimation(0);
				firstJewel = null;
			}
		}
	}

	/**
	 * On the first tap it selects the jewel and animates normal ones, but a row or column special
	 * fires at once. On the second tap a neighbour in the same row or column starts a swap, and
	 * any other cell becomes the new selection.
	 */
	public void touchDownRowColumn(int r, int c) {
		if (grids[r][c] > 0) {
			if (firstJewel == null) {
				firstJewel = jewelSprites[r][c];
				if (firstJewel.getType() != JEWEL_RAY
						&& firstJewel.getType() != JEWEL_V
						&& firstJewel.getType() != JEWEL_H
						&& firstJewel.getType() != JEWEL_STAR) {
					firstJewel.animate(50);
				}
				if (firstJewel.getType() == JEWEL_V || firstJewel.getType() == JEWEL_H) {
					bombRowColumn(firstJewel);
				}

			} else {
				secondJewel = jewelSprites[r][c];

				int r1 = firstJewel.getRow();
				int c1 = firstJewel.getColumn();
				int r2 = secondJewel.getRow();
				int c2 = secondJewel.getColumn();

				if (firstJewel.getType() != JEWEL_RAY
						&& firstJewel.getType() != JEWEL_V
						&& firstJewel.getType() != JEWEL_H
						&& firstJewel.getType() != JEWEL_STAR) {
					firstJewel.stopAnimation(0);
				}

				// c1 == c2 + 1 means the second jewel is to the left, so the first jewel moves
				// left.
				if (r1 == r2 && (c1 == c2 + 1 || c1 == c2 - 1)) {
					if (c1 == c2 + 1) {
						moveDir = MOVE_LEFT;
					} else {
						moveDir = MOVE_RIGHT;
					}
					gameActivity.playSound(SOUND_SWAP);

					gameState = STATE_SWAP;
				} else if (c1 == c2 && (r1 == r2 + 1 || r1 == r2 - 1)) {
					if (r1 == r2 + 1) {
						moveDir = MOVE_UP;
					} else {
						moveDir = MOVE_DOWN;
					}
					gameActivity.playSound(SOUND_SWAP);

					gameState = STATE_SWAP;
				} else {
					firstJewel = jewelSprites[r][c];
					if (firstJewel.getType() != JEWEL_RAY
							&& firstJewel.getType() != JEWEL_V
							&& firstJewel.getType() != JEWEL_H
							&& firstJewel.getType() != JEWEL_STAR) {
						firstJewel.animate(50);
					}
					secondJewel = null;

				}
			}
		}
	}

	/**
	 * Queues the ray jewel, then every jewel sharing the colour of (r,c), for logicRay to clear
	 * one by one. The 1000 bonus goes to both the score and its display, so the counting-up gap
	 * stays as it was.
	 */
	private void manageJewelRay(int r, int c, JewelSprite rayJewel) {
		rayList.add(rayJewel);

		// the star (grid value 10) is not matched by color
		if (grids[r][c] != 10) {
			for (int i = 0; i < ROWS; i++) {
				for (int j = 0; j < COLUMNS; j++) {
					if (grids[i][j] == grids[r][c]) {
						rayList.add(jewelSprites[i][j]);
					}
				}
			}
		}

		score += 1000;

		scoreString.setNumber(scoreString.getNumber() + 1000);
		firstJewel = null;
		secondJewel = null;
		gameState = STATE_RAY;
	}

	/**
	 * Turns a drag that began on the selected jewel into a swap with the neighbour in the dominant
	 * direction. Movements within 10 pixels on both axes are ignored, and the neighbour must hold
	 * a jewel. Screen Y grows downward, so y < downY means up.
	 */
	public void touchMoveXY(float x, float y) {
		if (firstJewel == null || !firstJewel.contains(downX, downY)) {
			return;
		}

		int dx = (int) Math.abs(x - downX);
		int dy = (int) Math.abs(y - downY);

		if (dx <= 10 && dy <= 10) {
			return;
		}

		int r = firstJewel.getRow();
		int c = firstJewel.getColumn();
		if (dx > dy) {
			if (x < downX) {
				if (c > 0) {
					if (grids[r][c - 1] > 0) {
						secondJewel = jewelSprites[r][c - 1];
						if (firstJewel.getType() != JEWEL_RAY
								&& firstJewel.getType() != JEWEL_V
								&& firstJewel.getType() != JEWEL_H
								&& firstJewel.getType() != JEWEL_STAR) {
							firstJewel.stopAnimation(0);
						}

						moveDir = MOVE_LEFT;
						gameState = STATE_SWAP;

						gameActivity.playSound(SOUND_SWAP);
					}
				}
			} else {
				if (c < COLUMNS - 1) {
					if (grids[r][c + 1] > 0) {
						secondJewel = jewelSprites[r][c + 1];
						if (firstJewel.getType() != JEWEL_RAY
								&& firstJewel.getType() != JEWEL_V
								&& firstJewel.getType() != JEWEL_H
								&& firstJewel.getType() != JEWEL_STAR) {
							firstJewel.stopAnimation(0);
						}
						moveDir = MOVE_RIGHT;
						gameState = STATE_SWAP;
						gameActivity.playSound(SOUND_SWAP);
					}
				}
			}
		} else {
			if (y < downY) {
				if (r > 0) {

					if (grids[r - 1][c] > 0) {
						secondJewel = jewelSprites[r - 1][c];
						if (firstJewel.getType() != JEWEL_RAY
								&& firstJewel.getType() != JEWEL_V
								&& firstJewel.getType() != JEWEL_H
								&& firstJewel.getType() != JEWEL_STAR) {
							firstJewel.stopAnimation(0);
						}
						moveDir = MOVE_UP;
						gameState = STATE_SWAP;
						gameActivity.playSound(SOUND_SWAP);
					}
				}
			} else {
				if (r < ROWS - 1) {

					if (grids[r + 1][c] > 0) {
						secondJewel = jewelSprites[r + 1][c];
						if (firstJewel.getType() != JEWEL_RAY
								&& firstJewel.getType() != JEWEL_V
								&& firstJewel.getType() != JEWEL_H
								&& firstJewel.getType() != JEWEL_STAR) {
							firstJewel.stopAnimation(0);
						}
						moveDir = MOVE_DOWN;
						gameState = STATE_SWAP;
						gameActivity.playSound(SOUND_SWAP);
					}
				}
			}
		}
	}

	private void removeBombRay(final BombSprite bombray) {
		gameActivity.runOnUpdateThread(new Runnable() {
			public void run() {
				bombray.detachSelf();
				bombray.setInUse(false);
			}
		});
	}

	/**
	 * Clears one cell for 15 points if it lies on the board and holds anything but the star. The
	 * jewel goes into allCanList so logicFall refills its cell.
	 */
	private void bombSingle(int r, int c) {

		if (r >= 0 && r < ROWS && c >= 0 && c < COLUMNS && grids[r][c] > 0 && grids[r][c] != 10) {
			jewelSprites[r][c].detachSelf();
			allCanList.add(jewelSprites[r][c]);
			grids[r][c] = 0;
			blockSprites[r][c].changeType();
			final BombSprite bombray = gameActivity.getBombRay();
			bombray.setPosition(points[r][c].x + (JEWEL_SIZE - bombray.getWidthScaled()) / 2f, points[r][c].y
					+ (JEWEL_SIZE - bombray.getHeightScaled()) / 2f);
			gameScene.getChildByIndex(LAYER_TOP).attachChild(bombray);
			bombray.setInUse(true);
			bombray.animate(50, false, new AnimatedSprite.IAnimationListener() {

				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				}

				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
						int pInitialLoopCount) {
				}

				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
						int pNewFrameIndex) {
				}

				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					removeBombRay(bombray);
				}
			});
			score += 15;

		}
	}

	/**
	 * Draws a beam down the whole column. When it finishes it sets STATE_FALL, which is what
	 * restarts the machine after bombRowColumn parked it.
	 */
	private void addRayLineV(int c) {
		final BombSprite rayLine = gameActivity.getRaylineV();
		rayLine.setHeight(BLOCK_SIZE * ROWS);
		rayLine.setPosition(points[0][c].x + (BLOCK_SIZE - rayLine.getWidth()) / 2f, points[0][c].y);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(rayLine);
		rayLine.setInUse(true);
		rayLine.animate(100, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				removeRayLine(rayLine);
				gameState = STATE_FALL;
			}
		});
	}

	/**
	 * Row twin of addRayLineV, spanning all columns and centred on the row.
	 */
	private void addRayLineH(int r) {
		final BombSprite rayLine = gameActivity.getRaylineH();
		rayLine.setWidth(BLOCK_SIZE * COLUMNS);
		rayLine.setPosition(points[r][0].x, points[r][0].y + (BLOCK_SIZE - rayLine.getHeightScaled()) / 2f);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(rayLine);
		rayLine.setInUse(true);
		rayLine.animate(100, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				removeRayLine(rayLine);
				gameState = STATE_FALL;
			}
		});
	}

	/**
	 * Parks the machine and, on the update thread, clears every cell in the special's row (type H)
	 * or column (otherwise). The special lies on that line, so it is cleared too. The beam's
	 * finish callback then moves to STATE_FALL.
	 */
	private void bombRowColumn(final JewelSprite jewel) {
		gameState = -1;
		gameActivity.runOnUpdateThread(new Runnable() {
			public void run() {
				if (jewel.getType() == JEWEL_H) {
					for (int i = 0; i < COLUMNS; i++) {
						bombSingle(jewel.getRow(), i);
					}
					addRayLineH(jewel.getRow());
				} else {
					for (int i = 0; i < ROWS; i++) {
						bombSingle(i, jewel.getColumn());
					}
					addRayLineV(jewel.getColumn());
				}
			}
		});

		if (gameActivity.effectState) {
			gameActivity.playSound(SOUND_BOMB);
		}

		firstJewel = null;
		secondJewel = null;
	}

	/**
	 * Returns all jewels to the pool, resets every block, and sets every grid to -1 before
	 * initLevel refills the board. It then replays the same intro slide and 2 s start timer as the
	 * first update() and dismisses the over or pause scene.
	 */
	public void gotoLevel() {
		gameState = -1;
		moveDir = 0;
		for (int i = 0; i < ROWS; i++)
			for (int j = 0; j < COLUMNS; j++) {
				blocks[i][j] = 0;
				blockSprites[i][j].setType(1);
				if (grids[i][j] != -1) {
					jewelSprites[i][j].detachSelf();
					jewelSprites[i][j].setInUse(false);
				}
				grids[i][j] = -1;
			}
		if (firstJewel != null) {
			firstJewel.stopAnimation(0);
			firstJewel = null;
		}
		secondJewel = null;
		gameOver = false;
		win = false;

		initLevel();
		gameScene.getChildByIndex(LAYER_BLOCK).registerEntityModifier(blockAnimateIn.deepCopy());
		gameScene.getChildByIndex(LAYER_JEWEL).registerEntityModifier(jewelAnimateIn.deepCopy());
		gameScene.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				gameState = STATE_CHECK;
				gameScene.unregisterUpdateHandler(pTimerHandler);
				gameScene.getChildByIndex(LAYER_JEWEL).clearEntityModifiers();
				gameScene.getChildByIndex(LAYER_BLOCK).clearEntityModifiers();
			}
		}));
		gameScene.clearChildScene();
	}

	/**
	 * Undoes the pause button: removes the pause scene, resumes music if it is enabled, and lets
	 * update() run the state machine again.
	 */
	public void resumeGame() {
		gameScene.clearChildScene();

		if (MainActivity.musicState && MainActivity.backMusic != null) {
			MainActivity.backMusic.play();
		}

		gamePaused = false;
		gameActivity.loadAd();
	}
}
