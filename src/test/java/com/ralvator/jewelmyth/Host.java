package com.ralvator.jewelmyth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.ui.activity.LayoutGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: starts activities as the launcher does, runs the engine's clock and touches the
 * screen at scene points.
 */
final class Host {
	private Host() {
	}

	static ActivityController<MainActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Half a second lets the title scene build before any tap.
		run(0.5f);
		return main;
	}

	/** Taps Start on the title, then the level's cell in the grid. */
	static void chooseLevel(MainActivity main, int level) {
		// Child 1 of the title scene holds its buttons; child 0 of those is Start.
		tap(main, (Entity) ((Entity) main.getEngine().getScene().getChildByIndex(1)).getChildByIndex(0));
		run(0.3f);
		((GridView) main.findViewById(R.id.levelChoose)).performItemClick(null, level - 1, level - 1);
	}

	/** Starts the activity that the given one asked for last. */
	static ActivityController<JewelMythActivity> follow(LayoutGameActivity from) {
		// Takes the intent off the shadow's queue, so each started activity is followed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<JewelMythActivity> game = Robolectric.buildActivity(JewelMythActivity.class, intent).setup();
		run(0.1f);
		return game;
	}

	/** Advances the engine's clock, which runs its frames on the main looper. */
	static void run(float seconds) {
		// Milliseconds are truncated, so a frame of 1/60 s advances 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	static void touch(LayoutGameActivity activity, int action, float sceneX, float sceneY) {
		// The title and the game draw on surfaces with different ids.
		View view = activity.findViewById(activity instanceof MainActivity ? R.id.main_surface : R.id.andengine_surface);
		Camera camera = activity.getEngine().getCamera();
		// Scene points scale to view pixels; for example, a camera 480 wide on a view 960 wide
		// doubles x.
		float x = sceneX * view.getWidth() / camera.getWidth();
		float y = sceneY * view.getHeight() / camera.getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(LayoutGameActivity activity, float sceneX, float sceneY) {
		touch(activity, MotionEvent.ACTION_DOWN, sceneX, sceneY);
		touch(activity, MotionEvent.ACTION_UP, sceneX, sceneY);
	}

	static void back(LayoutGameActivity activity) {
		// Both down and up are sent, as a real key press gives.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Reads what the screen shows from the app's own fields. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			// getDeclaredField sees only the owner's own class, not fields its superclasses
			// declare.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			// Turns a misspelt or missing name into a test failure.
			throw new AssertionError(e);
		}
	}

	static <T extends View> T findView(View view, Class<T> type) {
		// Depth-first, the view itself included; gives the first match, or null if there is none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = findView(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the middle of an entity as it stands in the scene. */
	static void tap(LayoutGameActivity activity, Entity entity) {
		// getSceneXY gives the scene point of the entity's local origin, its top-left.
		float[] xy = entity.getSceneXY();
		tap(activity, xy[0] + entity.getWidth() / 2, xy[1] + entity.getHeight() / 2);
	}
}
