/*
 * Stand-in for AndEngine's Engine (no engine library here). While started it runs a frame every
 * 1/60 s on the main looper: first what runOnUpdateThread queued, then the scene. Nothing is drawn.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private static final long FRAME_MILLISECONDS = 1000 / 60;

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    /**
     * This and the music manager are always created here; AndEngine creates each only when the
     * audio options ask for it, and its getter throws otherwise.
     */
    private final SoundManager mSoundManager = new SoundManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Scene mScene;
    private boolean mRunning;
    private long mLastTick;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            float secondsElapsed = (now - mLastTick) / 1000f;
            mLastTick = now;
            ArrayList<Runnable> runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
            for (Runnable runnable : runnables) {
                runnable.run();
            }
            if (mScene != null) {
                mScene.onUpdate(secondsElapsed);
            }
            if (mRunning) {
                mHandler.postDelayed(this, FRAME_MILLISECONDS);
            }
        }
    };

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public Camera getCamera() {
        return mEngineOptions.getCamera();
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    public MusicManager getMusicManager() {
        return mMusicManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mFrame, FRAME_MILLISECONDS);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    public void runOnUpdateThread(Runnable pRunnable) {
        mUpdateThreadRunnables.add(pRunnable);
    }

    /** Hands a touch, already in scene coordinates, to the scene. */
    public boolean onTouch(int pAction, float pX, float pY) {
        return mScene != null && mScene.onSceneTouchEvent(new TouchEvent(pAction, pX, pY));
    }
}
