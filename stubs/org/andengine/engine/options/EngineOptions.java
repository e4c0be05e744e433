/* Stand-in for AndEngine's EngineOptions (no engine library here). */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

public class EngineOptions {
    private final boolean mFullscreen;
    private final Camera mCamera;
    private final AudioOptions mAudioOptions = new AudioOptions();

    /**
     * Orientation and resolution policy are ignored here, unlike AndEngine.
     */
    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, FillResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mFullscreen = pFullscreen;
        mCamera = pCamera;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public AudioOptions getAudioOptions() {
        return mAudioOptions;
    }

    public static class AudioOptions {
        /**
         * Ignored here, unlike AndEngine.
         */
        public AudioOptions setNeedsSound(boolean pNeedsSound) {
            return this;
        }

        public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
            return this;
        }
    }
}
