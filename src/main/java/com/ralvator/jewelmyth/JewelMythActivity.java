/*
 * Runs one play session of the match-three board on AndEngine: it builds the engine with a
 * portrait camera sized from MainActivity, packs every texture into one atlas, loads sounds and
 * reads level layouts from an XML asset, then hands the scene to a Game object that is updated
 * every frame. Board touches are turned into grid row and column indexes and passed to Game, and
 * Game draws its pieces from the sprite pools kept here. Two overlay menus, pause and game over,
 * are built once and shown as child scenes of the game scene, which also blocks board input while
 * either is up. Banner and interstitial ads are driven from the UI thread through a Handler.
 */
package com.ralvator.jewelmyth;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvator.jewelmyth.util.BombSprite;
import com.ralvator.jewelmyth.util.Constant;
import com.ralvator.jewelmyth.util.JewelSprite;
import com.ralvator.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

/**
 * Resources must exist before the scene: the engine calls onCreateEngineOptions, then
 * onCreateResources, then onCreateScene, and onCreateScene builds Game and both menus from the
 * regions and fonts loaded earlier.
 */
public class JewelMythActivity extends LayoutGameActivity implements
		IOnSceneTouchListener {
	/**
	 * Static and public so other classes can read the screen size; the defaults are replaced by
	 * MainActivity's values in onCreateEngineOptions.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 720;

	private Camera mCamera;

	/**
	 * One ROWS by COLUMNS buffer that getLevel refills and returns on every call, so a caller
	 * holding the previous result sees it overwritten.
	 */
	private int[][] levelArray;
	// Regions
	public TextureRegion bgRegion;// 底图
	public TextureRegion timebgRegion;
	public TextureRegion topRegion, bottomRegion;
	/**
	 * Ten tiled regions: indexes 0 to 5 are 4x4 sheets and 6 to 9 are 10x1 strips, filled in
	 * loadTextures.
	 */
	public TiledTextureRegion jewelsRegions[];
	public TiledTextureRegion bombRegions[];
	public TiledTextureRegion blockRegion;
	public TiledTextureRegion bombrayRegion;
	public TiledTextureRegion raylineVRegion;
	public TiledTextureRegion raylineHRegion;
	public TiledTextureRegion tipHRegion;
	public TiledTextureRegion tipVRegion;
	public TiledTextureRegion fontRegions[];
	public TextureRegion overBgRegion;
	public TextureRegion timeRegion;

	public TiledTextureRegion continueRegion, resetRegion;
	public TiledTextureRegion menuRegion;
	public TextureRegion starRegion;

	// game pause
	public TiledTextureRegion pauseRegion, resumeRegion, pauseMenuRegion;
	public TextureRegion pauseTitleRegion;

	// Text
	public TextSprite timeBonus, bestScore, currScore, totalScore;

	// Sprites
	private ArrayList<JewelSprite> jewels;
	private ArrayList<BombSprite> bombs;
	private ArrayList<BombSprite> bombrays;
	private ArrayList<BombSprite> rayVlines;
	private ArrayList<BombSprite> rayHlines;

	public Sprite star1Sprite;
	public Sprite star2Sprite;
	public Sprite star3Sprite;

	public AnimatedSprite backButton;
	public AnimatedSprite nextButton;// next level button
	public AnimatedSprite resetButton;// reset level button

	/**
	 * Single 2048x2048 atlas holding every region; regions get their atlas positions only when
	 * build runs in loadTextures.
	 */
	private BuildableBitmapTextureAtlas mBuildableTexture;

	/**
	 * Level number taken from the launching intent and advanced by the next button, wrapping past
	 * Constant.LEVELS back to 1.
	 */
	public int currLevel;

	private Game game;
	/**
	 * Maps level id to its comma-separated cell string as read from the level XML.
	 */
	private SparseArray<String> levelMap;
	private LevelLoader levelLoader;
	/**
	 * Sound and music switches read from shared preferences; effectState gates playSound.
	 */
	public boolean effectState, musicState;

	public Sound removeSound, buttonSound;
	public Sound nomoveSound;
	public Sound fallSound;
	public Sound starSound;
	public Sound starDownSound;
	public Sound[] starOkSounds;
	public Sound bombSound;
	public Sound winSound;
	public Sound loseSound;
	public Sound swapSound;
	public Sound raySound;

	public MenuScene pauseScene;
	public MenuScene overScene;

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		// Nothing is attached here; Game populates the scene in onCreateScene instead.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// 游戏屏幕适配
		CAMERA_WIDTH = MainActivity.CAMERA_WIDTH;
		CAMERA_HEIGHT = MainActivity.CAMERA_HEIGHT;
		// 创建摄像头
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// 引擎设置
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);
		// 设置声音播放
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		// The buffer and pools are created before loading so getLevel and the get*Sprite methods
		// never see null collections.
		levelArray = new int[Constant.ROWS][Constant.COLUMNS];
		jewels = new ArrayList<JewelSprite>();
		bombs = new ArrayList<BombSprite>();
		bombrays = new ArrayList<BombSprite>();
		rayVlines = new ArrayList<BombSprite>();
		rayHlines = new ArrayList<BombSprite>();

		loadTextures();
		loadSounds();
		loadLevels();

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	private void loadLevels() {
		// Defaults to level 1 when the intent carries no "level" extra.
		currLevel = getIntent().getIntExtra("level", 1);
		levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath("level/");

		// Root "level" elements produce no entity; they are registered only so the loader accepts
		// them.
		levelLoader.registerEntityLoader("level", new IEntityLoader() {

			@Override
			public IEntity onLoadEntity(String pEntityName, Attributes pAttributes) {
				return null;
			}
		});
		levelLoader.registerEntityLoader("entity", new IEntityLoader() {

			@Override
			public IEntity onLoadEntity(String pEntityName, Attributes pAttributes) {
				// Each "entity" element supplies an id from its "level" attribute, which must be
				// present or the loader throws, and a data string that defaults to empty; a
				// repeated id overwrites the earlier entry.
				final int id = SAXUtils.getIntAttributeOrThrow(pAttributes,
						"level");
				final String data = SAXUtils.getAttribute(pAttributes, "data",
						"");
				levelMap.put(id, data);

				return null;
			}
		});

		// Created after the loaders are registered but before loadLevelFromAsset, which is the
		// only point where the anonymous loaders run and write into it.
		levelMap = new SparseArray<String>();

		try {
			levelLoader.loadLevelFromAsset(this.getAssets(), "level.odx");
		} catch (IOException e) {
			// On a read failure the exception is only printed and levelMap stays empty.
			e.printStackTrace();
		}
	}

	private void loadTextures() {

		mBuildableTexture = new BuildableBitmapTextureAtlas(
				mEngine.getTextureManager(), 2048, 2048,
				TextureOptions.BILINEAR);

		// Every file name below is resolved under the gfx/ asset folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "gamebg.tex");
		timebgRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "timebg.tex");
		timeRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "timebar.tex");
		topRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "top.tex");

		jewelsRegions = new TiledTextureRegion[10];
		bombRegions = new TiledTextureRegion[6];

		// Jewel types 0 to 5 use 16-frame 4x4 sheets.
		for (int i = 0; i < 6; i++) {
			jewelsRegions[i] = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBuildableTexture, this, "jewels" + i
							+ ".tex", 4, 4);
		}

		// Jewel types 6 to 9 use 10-frame single-row strips.
		for (int i = 6; i < jewelsRegions.length; i++) {
			jewelsRegions[i] = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBuildableTexture, this, "jewels" + i
							+ ".tex", 10, 1);
		}

		for (int i = 0; i < bombRegions.length; i++) {
			bombRegions[i] = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBuildableTexture, this, "bomb" + i
							+ ".tex", 3, 3);
		}

		blockRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "block.tex", 14,
						2);
		bombrayRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "bombray.tex",
						10, 1);
		raylineVRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "rayv.tex", 4, 1);
		raylineHRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "rayh.tex", 1, 4);
		tipHRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "arrows_h.tex",
						1, 5);
		tipVRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "arrows_v.tex",
						5, 1);
		bottomRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "bottom.tex");
		fontRegions = new TiledTextureRegion[2];
		for (int i = 0; i < fontRegions.length; i++) {
			fontRegions[i] = BitmapTextureAtlasTextureRegionFactory
					.createTiledFromAsset(mBuildableTexture, this, "font" + i
							+ ".tex", 10, 1);
		}
		overBgRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "overbg.tex");
		continueRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "next.tex", 2, 1);
		resetRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "reset.tex", 2, 1);
		menuRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "menu.tex", 2, 1);
		starRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "star.tex");

		pauseRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "pause.tex", 2, 1);
		pauseTitleRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mBuildableTexture, this, "pausetitle.tex");
		resumeRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "resume.tex", 2, 1);
		pauseMenuRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "pausemenu.tex",
						2, 1);

		// Packs all regions created above into the atlas, with 0 px border spacing, 1 px between
		// sources and 1 px source padding; a packing failure is only printed and load still runs.
		try {
			mBuildableTexture
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 1));
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		// Uploads the built atlas to the GPU; regions created after this point would not be
		// packed.
		mBuildableTexture.load();
	}

	private void loadSounds() {

		// Both switches default to on when the preference file has no value yet.
		SharedPreferences sharedPre = getSharedPreferences("data",
				MODE_APPEND);
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);

		// All sounds share one try block, so a failure stops loading at that sound and every sound
		// after it in the list remains null.
		try {
			SoundFactory.setAssetBasePath("audio/");
			starOkSounds = new Sound[3];
			for (int i = 0; i < starOkSounds.length; i++) {
				starOkSounds[i] = SoundFactory.createSoundFromAsset(
						this.getSoundManager(), this, "starok" + i + ".ogg");
			}
			removeSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "remove.ogg");
			buttonSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "button.ogg");
			raySound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "ray.ogg");
			winSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "win.ogg");
			loseSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "lose.ogg");
			fallSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "fall.ogg");
			nomoveSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "nomove.ogg");
			starSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "star.ogg");
			starDownSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "stardown.ogg");
			bombSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "bomb.ogg");
			swapSound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "swap.ogg");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		final Scene scene = new Scene();
		// Game is built and initialised after resources load, because it uses the regions, sounds
		// and level data of this activity.
		game = new Game(scene, this);
		game.init();
		// Drives the game loop: every engine frame passes the elapsed seconds to Game.update.
		scene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				game.update(pSecondsElapsed);
			}
		});

		initPauseScene();
		initOverScene();
		// The scene-wide listener handles board input; binding on action down keeps a touch area
		// receiving MOVE and UP after the finger leaves it.
		scene.setOnSceneTouchListener(this);
		scene.setTouchAreaBindingOnActionDownEnabled(true);
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.andengine_surface;
	}

	/**
	 * Views can only be changed on the main thread, so the hide is posted there; the Thread object
	 * is used only as a Runnable and is never started.
	 */
	public void hideLoadingImage() {
		runOnUiThread(new Thread() {
			public void run() {
				ImageView iv = findViewById(R.id.loadingImage);
				iv.setVisibility(View.GONE);
			};
		});
	}

	/**
	 * Fills the shared buffer row by row from the level's comma list: cell (i, j) takes element
	 * i*COLUMNS+j, so in a 7-column grid cell (2, 3) reads element 17. The level must be in
	 * levelMap, since a missing id makes get return null and the split throw.
	 */
	public int[][] getLevel(int level) {
		String[] split = levelMap.get(level).split(",");

		for (int i = 0; i < levelArray.length; i++) {
			for (int j = 0; j < levelArray[i].length; j++) {
				levelArray[i][j] = Integer
						.parseInt(split[i * Constant.COLUMNS + j]);
			}
		}

		return levelArray;
	}

	/**
	 * Returns a free jewel of the requested type, reusing a pooled one when possible. It is never
	 * marked in use here, so the caller must set that flag or the next call hands out the same
	 * sprite.
	 */
	public JewelSprite getJewelSprite(int type) {
		// 取出池可复用的JewelSprite
		for (int i = 0; i < jewels.size(); i++) {
			JewelSprite sprite = jewels.get(i);
			if (!sprite.isInUse() && sprite.getType() == type) {
				// A reused sprite may still carry movement or fade modifiers from its last use;
				// clearing them and resetting the state makes it start like a fresh one.
				sprite.clearEntityModifiers();
				sprite.setJewelState(JewelSprite.JEWEL_NORMAL);
				return sprite;
			}
		}
		// 未找到可复用的对象,则创建
		JewelSprite sprite = new JewelSprite(0, 0, Game.JEWEL_SIZE,
				Game.JEWEL_SIZE, jewelsRegions[type].deepCopy(),
				getVertexBufferObjectManager());
		sprite.setType(type);
		sprite.setInUse(false);
		sprite.setJewelState(JewelSprite.JEWEL_NORMAL);
		jewels.add(sprite);
		return sprite;
	}

	/**
	 * Same pooling rule as getJewelSprite, but a reused bomb keeps its modifiers; a new one is
	 * created at a fixed 120x120 size.
	 */
	public BombSprite getBombSprite(int type) {
		// 取出池可复用的BombSprite
		for (int i = 0; i < bombs.size(); i++) {
			BombSprite sprite = bombs.get(i);
			if (!sprite.isInUse() && sprite.getType() == type) {
				return sprite;
			}
		}
		// 未找到可复用的对象,则创建
		BombSprite sprite = new BombSprite(0, 0, 120,
				120, bombRegions[type].deepCopy(),
				getVertexBufferObjectManager());
		sprite.setType(type);
		sprite.setInUse(false);
		bombs.add(sprite);
		return sprite;
	}

	/**
	 * Pool of bomb ray effects, found by free flag alone, with no type; new ones are 100x100.
	 */
	public BombSprite getBombRay() {
		for (int i = 0; i < bombrays.size(); i++) {
			BombSprite sprite = bombrays.get(i);
			if (!sprite.isInUse()) {
				return sprite;
			}
		}
		BombSprite sprite = new BombSprite(0, 0, 100,
				100, bombrayRegion.deepCopy(),
				getVertexBufferObjectManager());
		sprite.setInUse(false);
		bombrays.add(sprite);
		return sprite;
	}

	/**
	 * Pool of vertical ray lines; new sprites take the natural size of the region.
	 */
	public BombSprite getRaylineV() {
		for (int i = 0; i < rayVlines.size(); i++) {
			BombSprite sprite = rayVlines.get(i);
			if (!sprite.isInUse()) {
				return sprite;
			}
		}
		BombSprite sprite = new BombSprite(0, 0, raylineVRegion.deepCopy(),
				getVertexBufferObjectManager());
		sprite.setInUse(false);
		rayVlines.add(sprite);
		return sprite;
	}

	/**
	 * Pool of horizontal ray lines, working like getRaylineV.
	 */
	public BombSprite getRaylineH() {
		for (int i = 0; i < rayHlines.size(); i++) {
			BombSprite sprite = rayHlines.get(i);
			if (!sprite.isInUse()) {
				return sprite;
			}
		}
		BombSprite sprite = new BombSprite(0, 0, raylineHRegion.deepCopy(),
				getVertexBufferObjectManager());
		sprite.setInUse(false);
		rayHlines.add(sprite);
		return sprite;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (!game.gameScene.hasChildScene()
				&& game.gameState == Constant.STATE_TOUCH) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

				int x = (int) pSceneTouchEvent.getX();
				int y = (int) pSceneTouchEvent.getY();
				// The down point is recorded before the bounds check, so Game gets the last touch
				// position even for taps beside the board.
				game.downX = x;
				game.downY = y;

				// Needed because integer division truncates toward zero: with a 60 px block, a
				// point 30 px left of the board gives -30/60 = 0 and would wrongly land in column
				// 0.
				if (x < Game.OFFSET_X || y < Game.OFFSET_Y) {
					return true;
				}

				// Turns pixels into grid indexes; for example with OFFSET_Y 100 and BLOCK_SIZE 60,
				// y = 230 gives (230 - 100) / 60 = row 2.
				int i = (y - Game.OFFSET_Y) / Game.BLOCK_SIZE;
				int j = (x - Game.OFFSET_X) / Game.BLOCK_SIZE;

				if (i >= 0 && i < Constant.ROWS && j >= 0
						&& j < Constant.COLUMNS) {
					game.touchDownRowColumn(i, j);
				}

			} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {

				// Drag positions go to Game as raw floats; Game, not this method, decides whether
				// the move becomes a swap.
				game.touchMoveXY(pSceneTouchEvent.getX(),
						pSceneTouchEvent.getY());

			} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

			}
		}

		return true;
	}

	/**
	 * Does nothing when sound effects are off; a type with no case below is ignored silently.
	 */
	public void playSound(int type) {
		if (!effectState) {
			return;
		}

		switch (type) {
		case Constant.SOUND_SWAP:
			swapSound.play();
			break;
		case Constant.SOUND_REMOVE:
			removeSound.play();
			break;
		case Constant.SOUND_BOMB:
			bombSound.play();
			break;
		case Constant.SOUND_BUTTON:
			buttonSound.play();
			break;
		case Constant.SOUND_RAY:
			raySound.play();
			break;
		case Constant.SOUND_WIN:
			winSound.play();
			break;
		case Constant.SOUND_LOSE:
			loseSound.play();
			break;
		case Constant.SOUND_NOMOVE:
			nomoveSound.play();
			break;
		case Constant.SOUND_FALL:
			fallSound.play();
			break;
		case Constant.SOUND_STAR:
			starSound.play();
			break;
		case Constant.SOUND_STARDOWN:
			starDownSound.play();
			break;
		}
	}

	private void initPauseScene() {
		// The pause menu is a transparent MenuScene: a full-screen black rectangle at 60% alpha
		// dims the board, and blending must be set for that alpha to show.
		pauseScene = new MenuScene(mCamera);
		pauseScene.setBackgroundEnabled(false);
		Rectangle rectangle = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				getVertexBufferObjectManager());
		rectangle.setPosition(0, 0);
		pauseScene.attachChild(rectangle);
		rectangle.setColor(0, 0, 0);
		rectangle.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		rectangle.setAlpha(0.6f);

		Sprite pauseSprite = new Sprite(0, 0, pauseTitleRegion,
				getVertexBufferObjectManager());
		// Centred horizontally, 20 px below the top of the board.
		pauseSprite.setPosition((CAMERA_WIDTH - pauseSprite.getWidthScaled()) / 2,
				Game.OFFSET_Y + 20);

		AnimatedSprite resumeButton = new AnimatedSprite(0, 0, resumeRegion,
				getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Pause-menu buttons check MainActivity's static switch and sound, not this
					// activity's effectState.
					if (MainActivity.effectState) {
						MainActivity.buttonSound.play();
					}

					// Shows frames 0, 1, 0 for 50 ms each, playing once, so the action runs about
					// 150 ms after the press, when the animation finishes.
					animate(new long[] { 50, 50, 50 }, new int[] { 0, 1, 0 },
							0, new IAnimationListener() {

								@Override
								public void onAnimationStarted(
										AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite,
										int pRemainingLoopCount,
										int pInitialLoopCount) {

								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite,
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									resumeGame();
								}
							});

				}

				return true;
			}

		};

		AnimatedSprite menuButton = new AnimatedSprite(0, 0, pauseMenuRegion,
				getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (MainActivity.effectState) {
						MainActivity.buttonSound.play();
					}

					animate(new long[] { 50, 50, 50 }, new int[] { 0, 1, 0 },
							0, new IAnimationListener() {

								@Override
								public void onAnimationStarted(
										AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite,
										int pRemainingLoopCount,
										int pInitialLoopCount) {

								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite,
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {
									
									// Restarts the background music paused by the back key before
									// leaving the activity.
									if(MainActivity.musicState&&MainActivity.backMusic!=null&&!MainActivity.backMusic.isPlaying()){
										MainActivity.backMusic.play();
									}
									
									finish();
								}
							});

				}

				return true;
			}

		};

		resumeButton.setPosition((CAMERA_WIDTH - resumeButton.getWidthScaled()) / 2,
				360);
		// Placed 140 px below the resume button, centred using resumeButton's width.
		menuButton.setPosition((CAMERA_WIDTH - resumeButton.getWidthScaled()) / 2,
				500);
		pauseScene.attachChild(resumeButton);
		pauseScene.attachChild(menuButton);
		pauseScene.registerTouchArea(resumeButton);
		pauseScene.registerTouchArea(menuButton);
		pauseScene.attachChild(pauseSprite);
	}

	/**
	 * Game.resumeGame is posted to the engine update thread so the game state changes between
	 * frames, not during the current pass.
	 */
	private void resumeGame() {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				game.resumeGame();
			}
		});

	}

	private void initOverScene() {
		overScene = new MenuScene(mCamera);
		overScene.setBackgroundEnabled(false);
		Rectangle rectangle = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				getVertexBufferObjectManager());
		rectangle.setPosition(0, 0);
		overScene.attachChild(rectangle);
		rectangle.setColor(0, 0, 0);
		rectangle.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		rectangle.setAlpha(0.6f);

		Sprite overScore = new Sprite(0, 0, overBgRegion,
				getVertexBufferObjectManager());
		// Centres the result panel over the board: x from the camera width, y from OFFSET_Y plus
		// half the gap between the board height (ROWS * BLOCK_SIZE) and the panel height.
		overScore.setPosition(
				(CAMERA_WIDTH - overScore.getWidthScaled()) / 2,
				Game.OFFSET_Y
						+ (Constant.ROWS * Game.BLOCK_SIZE - overScore
								.getHeightScaled()) / 2);
		overScene.attachChild(overScore);

		// The four score lines sit on the panel, sharing x = 170 and stacked at y 144, 180, 220
		// and 258.
		bestScore = new TextSprite(6, 120, 27, false, fontRegions[1],
				overScene, this);
		bestScore.attach(overScore);
		bestScore.setPosition(170, 144);

		timeBonus = new TextSprite(6, 120, 27, false, fontRegions[1], overScene,
				this);
		timeBonus.attach(overScore);
		timeBonus.setPosition(170, 144 + 36);

		currScore = new TextSprite(6, 120, 27, false, fontRegions[1],
				overScene, this);
		currScore.attach(overScore);
		currScore.setPosition(170, 144 + 36 + 40);

		totalScore = new TextSprite(6, 120, 27, false, fontRegions[1],
				overScene, this);
		totalScore.attach(overScore);
		totalScore.setPosition(170, 144 + 36 + 78);

		// Each star gets its own region copy and alpha blending so the three stars can be shown or
		// faded separately.
		star1Sprite = new Sprite(0, 0, starRegion.deepCopy(),
				getVertexBufferObjectManager());
		overScore.attachChild(star1Sprite);
		star1Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		star1Sprite.setPosition(50, 70);

		star2Sprite = new Sprite(0, 0, starRegion.deepCopy(),
				getVertexBufferObjectManager());
		overScore.attachChild(star2Sprite);
		star2Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		star2Sprite.setPosition(126, 70);

		star3Sprite = new Sprite(0, 0, starRegion.deepCopy(),
				getVertexBufferObjectManager());
		overScore.attachChild(star3Sprite);
		star3Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		star3Sprite.setPosition(200, 70);

		nextButton = new AnimatedSprite(0, 0, continueRegion,
				getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Touch areas stay registered while a button is hidden, so isVisible keeps hidden
				// buttons from reacting.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
						&& isVisible()) {

					playSound(Constant.SOUND_BUTTON);
					animate(new long[] { 50, 50, 50 }, new int[] { 0, 1, 0 },
							0, new IAnimationListener() {

								@Override
								public void onAnimationStarted(
										AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite,
										int pRemainingLoopCount,
										int pInitialLoopCount) {

								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite,
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {

									// Advances to the next level and wraps past the last: with
									// currLevel == Constant.LEVELS it becomes LEVELS + 1, then 1.
									currLevel++;
									currLevel = currLevel > Constant.LEVELS ? 1 : currLevel;
									gotoLevel();
								}
							});
				}

				return true;
			}

		};
		// Coordinates are relative to the panel, so the button is centred within the panel, 308 px
		// from its top.
		nextButton.setPosition(
				(overScore.getWidthScaled() - nextButton
						.getWidthScaled()) / 2, 308);
		overScore.attachChild(nextButton);
		overScene.registerTouchArea(nextButton);

		resetButton = new AnimatedSprite(0, 0, resetRegion,
				getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
						&& isVisible()) {

					playSound(Constant.SOUND_BUTTON);
					animate(new long[] { 50, 50, 50 }, new int[] { 0, 1, 0 },
							0, new IAnimationListener() {

								@Override
								public void onAnimationStarted(
										AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite,
										int pRemainingLoopCount,
										int pInitialLoopCount) {

								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite,
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {

									// Replays the same level, since currLevel is left unchanged.
									gotoLevel();
								}
							});
				}

				return true;
			}

		};

		backButton = new AnimatedSprite(0, 0, menuRegion,
				getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
						&& isVisible()) {

					playSound(Constant.SOUND_BUTTON);
					animate(new long[] { 50, 50, 50 }, new int[] { 0, 1, 0 },
							0, new IAnimationListener() {

								@Override
								public void onAnimationStarted(
										AnimatedSprite pAnimatedSprite,
										int pInitialLoopCount) {
								}

								@Override
								public void onAnimationLoopFinished(
										AnimatedSprite pAnimatedSprite,
										int pRemainingLoopCount,
										int pInitialLoopCount) {

								}

								@Override
								public void onAnimationFrameChanged(
										AnimatedSprite pAnimatedSprite,
										int pOldFrameIndex, int pNewFrameIndex) {
								}

								@Override
								public void onAnimationFinished(
										AnimatedSprite pAnimatedSprite) {

									finish();
								}
							});
				}

				return true;
			}
		};

		// Reset and back sit 30 px to the right and left of the next button on the same row; both
		// use the next button's position, so it must be placed first.
		resetButton.setPosition(nextButton.getX()
				+ nextButton.getWidthScaled() + 30, nextButton.getY());
		backButton.setPosition(nextButton.getX()
				- backButton.getWidthScaled() - 30, nextButton.getY());
		overScore.attachChild(resetButton);
		overScene.registerTouchArea(resetButton);
		overScore.attachChild(backButton);
		overScene.registerTouchArea(backButton);
	}

	/**
	 * Posted to the update thread for the same reason as resumeGame.
	 */
	private void gotoLevel() {
		runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				game.gotoLevel();
			}
		});
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Resumes the shared background music only if music is enabled, it exists and it is not
		// already playing.
		if(MainActivity.musicState&&MainActivity.backMusic!=null&&!MainActivity.backMusic.isPlaying()){
			MainActivity.backMusic.play();
		}
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		
		// Pauses the shared background music when the engine pauses, so it doesn't play while the
		// activity is in the background.
		if(MainActivity.musicState&&MainActivity.backMusic!=null&&MainActivity.backMusic.isPlaying()){
			MainActivity.backMusic.pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// The back key is always consumed: it opens the pause menu when no menu is showing and is
		// ignored while one is already up.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if(!game.gameScene.hasChildScene()){
				// Marks Game paused and attaches the pause menu, whose child-scene presence also
				// blocks board input in onSceneTouchEvent.
				game.gamePaused = true;
				if(MainActivity.musicState&&MainActivity.backMusic!=null){
					MainActivity.backMusic.pause();
				}
				game.gameScene.setChildScene(pauseScene);
				// Asks for the interstitial each time the game is paused; it only appears if an ad
				// has finished loading.
				showIMAd();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private AdView adView;
	/**
	 * The banner exists only on screens where onCreate created it, so every lifecycle forward
	 * checks for null.
	 */
	@Override
	public void onPause() {
		if(adView!=null){
			adView.pause();
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(adView!=null){
			adView.resume();
		}
	}
	@Override
	protected void onDestroy() {
		if(adView!=null){
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			} else {
				interstitial.loadAd(interAdRequest);
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	
		// super.onCreate has already run onCreateEngineOptions, so CAMERA_HEIGHT holds
		// MainActivity's value here; a banner is added only when it differs from 720.
		if(CAMERA_HEIGHT!=720){
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			p.bottomMargin = 0;
			// The banner is laid over the bottom centre of the game layout, not placed in it.
			p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	        
	        addContentView(adView, p);
	    	AdRequest adRequest = new AdRequest.Builder().build();
	    	adView.loadAd(adRequest);
		}
        
        interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		// One request object is built here and reused by every loadAd message.
		interAdRequest = new AdRequest.Builder().build();
	}
	 
	private InterstitialAd interstitial;
	private AdRequest interAdRequest;
	/**显示插页广告*/
	public void showIMAd(){
		// May be called from any thread; only the message crosses to the UI thread.
		handler.sendEmptyMessage(0);
	}
	
	/**加载广告*/
	public void loadAd(){
		// Starts loading an interstitial so a later showIMAd has an ad to show.
		handler.sendEmptyMessage(1);
	}
}
