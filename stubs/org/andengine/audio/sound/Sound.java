/* Stand-in for AndEngine's Sound (no engine library here): counts its plays, as there is no sound device. */
package org.andengine.audio.sound;

public class Sound {
    private int mPlayCount;

    public void play() {
        mPlayCount++;
    }

    public int getPlayCount() {
        return mPlayCount;
    }
}
