/*
 * Runs the title screen of the game on an AndEngine surface and a level-selection grid built from
 * Android views in the same layout, showing one of the two at a time. The engine callbacks run in
 * a fixed order: onCreateEngineOptions sizes the camera, onCreateResources reads the saved
 * settings and loads audio and textures, onCreateScene builds a two-layer scene with its buttons,
 * and onPopulateScene starts the music. The music and effect flags and the sound objects are
 * public static fields, so every class can read them. The "data" preferences file holds those
 * flags, each level's top score and the highest unlocked level. currentScene records which view is
 * showing, and the back key, resume handling and switchScene all act on it.
 */
package com.ralvator.jewelmyth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvator.jewelmyth.util.ButtonSprite;
import com.ralvator.jewelmyth.util.Constant;
import com.ralvator.util.TransparentBitmapTextureAtlas;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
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
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.math.MathUtils;

public class MainActivity extends LayoutGameActivity {
	
	/**
	 * Default camera size. It stays 480x720 when calScreenSize finds an aspect ratio below 1.6,
	 * such as 768x1024, which gives 1.33.
	 */
	public static int CAMERA_WIDTH = 480;
	// ===========================================================
	// Constants
	// ===========================================================

	public static int CAMERA_HEIGHT = 720;

	/**
	 * Index of each layer entity among mainScene's children, matching the order onCreateScene
	 * attaches them. The background layer is attached first so the button layer draws above it.
	 */
	private static final int LAYER_BACK = 0;
	private static final int LAYER_BUTTON = LAYER_BACK + 1;

	private static final int LAYER_COUNT = LAYER_BUTTON + 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;
	private Scene mainScene;
	/**
	 * Values held by currentScene. switchScene sets it to -1 while a switch is still pending on
	 * the UI thread.
	 */
	public final static int MAIN_SCENE = 1;
	public final static int OPTION_SCENE = 2;
	public static int musicIndex = 0;
	public static Sound buttonSound;
	public static Music backMusic;
	private BuildableBitmapTextureAtlas mBuildableTexture;

	/**
	 * Whether button sounds play. loadSounds reads it from preferences, defaulting to true, and
	 * the effect icon toggles it.
	 */
	public static boolean effectState;

	public static boolean musicState;

	public TiledTextureRegion startRegion;
	public TiledTextureRegion moreRegion;
	public TextureRegion bgRegion;
	public TextureRegion titleRegion;
	public TextureRegion musicRegion;
	public TextureRegion effectRegion;

	/**
	 * The music and effect icons each get their own atlas, so a touch handler can clear one atlas
	 * and refill it with the other icon image.
	 */
	public TransparentBitmapTextureAtlas musicTexture;
	public TransparentBitmapTextureAtlas effectTexture;
	private int currentScene = 0;

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// musicState has already been read from preferences by loadSounds, so the saved setting
		// decides whether music starts here.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
		if (musicState) {
			backMusic.play();
		}
	}

	/**
	 * Compares the long side to the short side in either orientation. 1080x1920 gives 1.78, so the
	 * camera becomes 480x854. 480x800 gives 1.67 and 1200x1920 gives 1.6, and both become 480x800.
	 * Only a match writes to the static sizes; otherwise they keep their current values.
	 */
	private void calScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels / (float) dm.heightPixels >= 1.7f
				|| dm.heightPixels / (float) dm.widthPixels >= 1.7f) {
			CAMERA_WIDTH = 480;
			CAMERA_HEIGHT = 854;
		} else if (dm.widthPixels / (float) dm.heightPixels >= 1.6f
				|| dm.heightPixels / (float) dm.widthPixels >= 1.6f) {
			CAMERA_WIDTH = 480;
			CAMERA_HEIGHT = 800;
		}

	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Must run before the Camera is built, because the camera takes the sizes it sets.
		calScreenSize();
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// FillResolutionPolicy stretches the camera area over the whole surface. Choosing a camera
		// height close to the screen's aspect ratio keeps that stretch small.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				mCamera);
		// Music and sound are enabled here so that loadSounds can get the engine's music and sound
		// managers.
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// loadSounds runs first because it reads musicState and effectState, and loadTextures uses
		// them to pick the on or off icon images.
		loadSounds();
		loadTextures();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Packs the background, title and two button images into one 1024x1024 buildable atlas. The
	 * start and more images are split into two tiles side by side: the button animations show
	 * frame 0 normally and frame 1 when pressed.
	 */
	private void loadTextures() {
		mBuildableTexture = new BuildableBitmapTextureAtlas(
				this.mEngine.getTextureManager(), 1024, 1024,
				TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "mainbg.tex");
		titleRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mBuildableTexture, this, "titleen.tex");
		startRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "start.tex", 2,
						1);
		moreRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBuildableTexture, this, "more.tex", 2, 1);
		// The BlackPawn builder places the images with no padding and a one-pixel border and
		// spacing. A build failure is only printed, and the atlas is still loaded afterwards.
		try {
			this.mBuildableTexture
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 1, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		this.mBuildableTexture.load();
		this.musicTexture = new TransparentBitmapTextureAtlas(
				getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		// The icon is placed at 0,0 of its own 128x128 atlas. The touch handlers later write the
		// other image to the same spot.
		musicRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				musicTexture, this, musicState ? "musicon.tex"
						: "musicoff.tex", 0, 0);
		musicTexture.load();

		this.effectTexture = new TransparentBitmapTextureAtlas(
				getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		effectRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				effectTexture, this,
				effectState ? "effecton.tex" : "effectoff.tex", 0, 0);
		effectTexture.load();
	}

	private void loadSounds() {
		// Every read and write in this activity uses the same "data" file. On first run, the
		// defaults are effects on, music on and index 0.
		SharedPreferences sharedPre = this.getSharedPreferences("data",
				Context.MODE_APPEND);
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);
		musicIndex = sharedPre.getInt("musicIndex", 0);
		try {
			MusicFactory.setAssetBasePath("audio/");
			// The background music loops, so it plays until it is paused. Load errors are printed,
			// and the activity carries on.
			backMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this,
					"back0.ogg");
			backMusic.setLooping(true);

			SoundFactory.setAssetBasePath("audio/");
			buttonSound = SoundFactory.createSoundFromAsset(getSoundManager(),
					this, "button.ogg");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback callback) throws Exception {
		// One empty Entity is created for each layer, so later code reaches a layer through
		// getChildByIndex.
		this.mainScene = new Scene();
		for (int index = 0; index < LAYER_COUNT; index++) {
			mainScene.attachChild(new Entity());
		}
		// The full-screen background sprite covers the scene, so the scene's own background is
		// turned off.
		this.mainScene.setBackgroundEnabled(false);

		mainScene.getChildByIndex(LAYER_BACK).attachChild(
				new Sprite(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, bgRegion,
						getVertexBufferObjectManager()));
		initButton();
		initMusicButton();
		// A touch that starts on a button stays bound to that button while the finger moves.
		this.mainScene.setTouchAreaBindingOnActionDownEnabled(true);
		callback.onCreateSceneFinished(mainScene);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.main_surface;
	}

	/**
	 * Saves the current view, then sets -1 so that onKeyDown matches neither scene while the
	 * switch waits on the UI thread. The view changes run on the UI thread because button
	 * callbacks arrive from the engine. Starting from MAIN_SCENE, the level data is refreshed, the
	 * engine view is hidden and the grid is shown.
	 */
	private void switchScene() {
		final int curr = currentScene;
		currentScene = -1;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (curr == MainActivity.MAIN_SCENE) {
					// Reloads the scores and unlocked level, so results saved since the grid was
					// last shown appear in it.
					getLevelInfos();
					arrayAdapter.notifyDataSetChanged();
					engineView.setVisibility(View.GONE);
					optionView.setVisibility(View.VISIBLE);
					currentScene = MainActivity.OPTION_SCENE;
				} else {
					engineView.setVisibility(View.VISIBLE);
					optionView.setVisibility(View.GONE);
					currentScene = MainActivity.MAIN_SCENE;
				}

			}
		});

	}

	/**
	 * Returns true only when the package manager finds the named package. NameNotFoundException is
	 * printed, and the method returns false.
	 */
	private boolean isAvailable(String pkgName) {
		PackageManager packageManager = getPackageManager();
		boolean result = false;
		try {
			PackageInfo pi = packageManager.getPackageInfo(pkgName,
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The title is centred horizontally, 20 pixels from the top. Both buttons react by playing
	 * frames 0, 1, 0 for 50 ms each, a 150 ms press flash, and then act in onAnimationFinished.
	 */
	private void initButton() {
		Sprite title = new Sprite(0, 0, titleRegion,
				getVertexBufferObjectManager());
		mainScene.getChildByIndex(LAYER_BACK).attachChild(title);
		title.setPosition((CAMERA_WIDTH - title.getWidthScaled()) / 2, 20);

		ButtonSprite startButton = new ButtonSprite(0, 0, startRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public void buttonAction() {
				// The click sound follows the saved effect setting.
				if (MainActivity.effectState) {
					buttonSound.play();
				}
				long[] pFrameDuration = { 50, 50, 50 };
				int[] frames = { 0, 1, 0 };
				animate(pFrameDuration, frames, 0,
						new IAnimationListener() {
							@Override
							public void onAnimationStarted(
									AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) {
							}

							@Override
							public void onAnimationLoopFinished(
									AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount, int pInitialLoopCount) {
							}

							@Override
							public void onAnimationFrameChanged(
									AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {
							}

							@Override
							public void onAnimationFinished(
									AnimatedSprite pAnimatedSprite) {
								// Once the flash ends, the level grid opens if the package lookup
								// succeeds; otherwise the store search opens.
								if (isAvailable("com.ralvator.jewelmyth")) {
									switchScene();
								}else {
									showMoreApp();
								}
								
							}
						});
			}

		};
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(startButton);
		// Registering the sprite as a touch area is what lets ButtonSprite receive touches.
		// Attaching it only draws it.
		mainScene.registerTouchArea(startButton);

		ButtonSprite moreButton = new ButtonSprite(0, 0, moreRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public void buttonAction() {
				if (MainActivity.effectState) {
					buttonSound.play();
				}
				long[] pFrameDuration = { 50, 50, 50 };
				int[] frames = { 0, 1, 0 };
				animate(pFrameDuration, frames, 0, new IAnimationListener() {
					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						showMoreApp();
					}
				});
			}

		};
		// The start button is centred. For example, a title 100 pixels tall puts it at y = 20 +
		// 100 + 200 = 320 on an 854-high camera, or at 280 with the 160 gap. The more button sits
		// 20 pixels below it.
		float xPos = (CAMERA_WIDTH - startButton.getWidthScaled()) / 2;
		float yPos = title.getY() + title.getHeightScaled() + (CAMERA_HEIGHT == 854 ? 200 : 160);
		startButton.setPosition(xPos, yPos);
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(moreButton);
		mainScene.registerTouchArea(moreButton);
		moreButton.setPosition((CAMERA_WIDTH - moreButton.getWidthScaled()) / 2,
				yPos + startButton.getHeightScaled() + 20);
	}
	public void showMoreApp(){
		// Opens a market search URI for the publisher. MathUtils.random(0, 1) picks one of two
		// spellings of the query with even odds.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:"+( MathUtils.random(0, 1)==0?"sampleStudio":"SampleStudio")));
		startActivity(intent);
	}
	/**
	 * The music icon sits 5 pixels in from the left and bottom edges, and the effect icon sits 5
	 * pixels above it.
	 */
	private void initMusicButton() {
		Sprite musicButton = new Sprite(0, 0, musicRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					// The click plays under the old setting, so turning effects off clicks and
					// turning them on is silent.
					if (MainActivity.effectState) {
						buttonSound.play();
					}
					musicState = !musicState;
					// Clearing the atlas and writing the other image at 0,0 changes what the
					// existing region shows, so no new sprite or region is needed.
					musicTexture.clearTextureAtlasSources();
					BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(musicTexture, MainActivity.this,
									musicState ? "musicon.tex"
											: "musicoff.tex", 0, 0);
					SharedPreferences sharedPre = MainActivity.this
							.getSharedPreferences("data",
									Context.MODE_APPEND);
					SharedPreferences.Editor edit = sharedPre.edit();
					edit.putBoolean("music", musicState);
					// commit writes the new setting synchronously before the music is played or
					// paused to match it.
					edit.commit();
					if (musicState) {
						backMusic.play();
					} else {
						backMusic.pause();
					}
				}
				// Returns true for every action, so touches on the icon are always consumed.
				return true;
			}
		};
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(musicButton);
		mainScene.registerTouchArea(musicButton);
		musicButton.setPosition(5, CAMERA_HEIGHT - musicButton.getHeightScaled()
				- 5);
		Sprite effectButton = new Sprite(0, 0, effectRegion,
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					if (MainActivity.effectState) {
						buttonSound.play();
					}
					effectState = !effectState;
					effectTexture.clearTextureAtlasSources();
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							effectTexture, MainActivity.this,
							effectState ? "effecton.tex" : "effectoff.tex", 0,
							0);
					SharedPreferences sharedPre = MainActivity.this
							.getSharedPreferences("data",
									Context.MODE_APPEND);
					SharedPreferences.Editor edit = sharedPre.edit();
					edit.putBoolean("effect", effectState);
					edit.commit();
				}

				// Unlike the music toggle, this toggle only saves the flag; it affects only later
				// button sounds.
				return true;
			}

		};
		mainScene.getChildByIndex(LAYER_BUTTON).attachChild(effectButton);
		mainScene.registerTouchArea(effectButton);
		effectButton.setPosition(musicButton.getX(), musicButton.getY()
				- effectButton.getHeightScaled() - 5);
	}

	/**
	 * On the grid, back returns to the title; on the title, it opens the exit dialog. During a
	 * pending switch (-1), or for other keys, the default handling applies.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {

			if (currentScene == MainActivity.OPTION_SCENE) {
				if (MainActivity.effectState) {
					buttonSound.play();
				}
				switchScene();
				return true;
			} else if (currentScene == MainActivity.MAIN_SCENE) {
				showExitDialog();
				return true;
			}

		}
		return super.onKeyDown(pKeyCode, pEvent);
	}
	/**
	 * The dialog is built on the UI thread, because the back key can be handled while the engine
	 * is running.
	 */
	private void showExitDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ExitDialog dialog = new ExitDialog(MainActivity.this,R.style.customdialog);
				dialog.show();
			}
		});
	}
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Refreshes the grid on resume, for example after returning from a level, so new scores
		// and unlocks appear.
		if (currentScene == MainActivity.OPTION_SCENE) {
			getLevelInfos();
			arrayAdapter.notifyDataSetChanged();
		}
		// The null check covers a resume before loadSounds has assigned the music.
		if (musicState && backMusic != null && !backMusic.isPlaying()) {
			backMusic.play();
		}
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (musicState && backMusic != null && backMusic.isPlaying()) {
			backMusic.pause();
		}
	}

	@Override
	protected void onSetContentView() {
		super.onSetContentView();
		// The activity starts on the title view: the engine surface is visible and the level grid
		// is hidden.
		currentScene = MainActivity.MAIN_SCENE;
		engineView = findViewById(R.id.main_surface);
		optionView = findViewById(R.id.optionview);
		engineView.setVisibility(View.VISIBLE);
		optionView.setVisibility(View.GONE);
		optionView.setBackgroundDrawable(new BitmapDrawable(getBitmap()));
		mlevelList = new ArrayList<LevelInfo>();
		GridView levelLayout = findViewById(R.id.levelChoose);
		// getLevelInfos must run before the adapter is set, because getCount reads the size of
		// mlevelList.
		getLevelInfos();
		levelLayout.setAdapter(new LevelAdapter());

		arrayAdapter = (LevelAdapter) levelLayout.getAdapter();
		levelLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions count from 0, and only those below topLevel open. With topLevel 3,
				// positions 0 to 2 start levels 1 to 3, passed as the "level" extra.
				if (position < topLevel) {
					if (MainActivity.effectState) {
						buttonSound.play();
					}
					Intent intent = new Intent();
					intent.putExtra("level", position + 1);
					intent.setClass(getApplicationContext(),
							JewelMythActivity.class);
					startActivity(intent);
				}
			}
		});
		ImageButton backButton = findViewById(R.id.backbutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.effectState) {
					buttonSound.play();
				}
				switchScene();
			}
		});
	}

	/**
	 * Fills the list with Constant.LEVELS entries once, then refreshes every entry in place, so
	 * the adapter keeps the same list. Stars: 0 gives 0, 1 to 49999 gives 1, 50000 to 79999 gives
	 * 2, and 80000 or more gives 3.
	 */
	private void getLevelInfos() {
		if (mlevelList.size() == 0) {
			for (int index = 0; index < Constant.LEVELS; index++) {
				mlevelList.add(new LevelInfo());
			}
		}
		SharedPreferences pre = this.getSharedPreferences("data",
				Context.MODE_APPEND);
		for (int i = 0; i < Constant.LEVELS; i++) {
			LevelInfo item = mlevelList.get(i);
			item.level = i + 1;
			item.topScore = pre.getInt("topScore" + item.level, 0);
			if (item.topScore >= 80000) {
				item.starNum = 3;
			} else if (item.topScore >= 50000) {
				item.starNum = 2;
			} else if (item.topScore == 0) {
				item.starNum = 0;
			} else {
				item.starNum = 1;
			}
		}
		// Defaults to 1, so only the first level is open on first run.
		topLevel = pre.getInt("toplevel", 1);
	}

	/**
	 * Display data for one grid cell. level is the 1-based level number, and starNum, from 0 to 3,
	 * indexes the adapter's star images.
	 */
	private class LevelInfo {
		int level;
		int topScore;
		int starNum;
	}

	private RenderSurfaceView engineView;
	private ArrayList<LevelInfo> mlevelList;

	private LevelAdapter arrayAdapter;
	private FrameLayout optionView;
	private int topLevel;

	/**
	 * Decodes the grid background from the asset folder, closing the stream once the bitmap is
	 * decoded. An open failure is only printed.
	 */
	private Bitmap getBitmap() {
		AssetManager asset = getAssets();
		InputStream stream = null;
		try {
			stream = asset.open("gfx/levelbg.tex");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Shows mlevelList in the GridView. Each cell shows a lock or unlock image, the level number
	 * in a custom font, and a star image.
	 */
	class LevelAdapter extends BaseAdapter {
		private int[] imageIds = { R.drawable.star0, R.drawable.star1,
				R.drawable.star2, R.drawable.star3 };

		private android.view.LayoutInflater flater;
		Typeface typeFace;

		/**
		 * The font is loaded once here. It is applied only when a cell is inflated, and recycled
		 * cells keep it.
		 */
		public LevelAdapter() {
			flater = LayoutInflater.from(getApplicationContext());
			typeFace = Typeface.createFromAsset(MainActivity.this.getAssets(),
					"level.ttf");
		}

		@Override
		public int getCount() {
			return mlevelList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the click listener works from the position alone.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("null")
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			LevelInfo data = mlevelList.get(position);
			LevelHolder inf = null;
			// Views are inflated only when none is recycled. The child lookups are cached in a
			// LevelHolder stored as the view's tag.
			if (contentView == null) {
				inf = new LevelHolder();
				contentView = flater.inflate(R.layout.levelitem, parent, false);
				inf.image = contentView
						.findViewById(R.id.levelimage);
				inf.levelView = contentView.findViewById(R.id.level);
				inf.levelView.setTypeface(typeFace);
				inf.starImage = contentView
						.findViewById(R.id.starimage);
				contentView.setTag(inf);
			} else {
				inf = (LevelHolder) contentView.getTag();
			}

			// Both branches set every child, because a recycled cell may still show another
			// level's state. A locked cell always shows the zero-star image.
			if (position >= topLevel) {
				inf.image.setBackgroundResource(R.drawable.lock);
				inf.levelView.setVisibility(View.GONE);
				inf.starImage.setBackgroundResource(imageIds[0]);
			} else {
				inf.image.setBackgroundResource(R.drawable.unlock);
				inf.levelView.setVisibility(View.VISIBLE);
				inf.levelView.setText("" + data.level);
				inf.starImage.setBackgroundResource(imageIds[data.starNum]);
			}
			return contentView;
		}
	}

	/**
	 * Cached child views of one grid cell, kept in the cell's tag to avoid repeated findViewById
	 * calls.
	 */
	private class LevelHolder {
		ImageView image;
		TextView levelView;
		ImageView starImage;
	}
}
