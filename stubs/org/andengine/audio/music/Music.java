/* Stand-in for AndEngine's Music (no engine library here): keeps its playing state, as there is no sound device. */
package org.andengine.audio.music;

public class Music {
    private boolean mPlaying;
    private boolean mLooping;

    public void play() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setLooping(boolean pLooping) {
        mLooping = pLooping;
    }

    public boolean isLooping() {
        return mLooping;
    }
}
