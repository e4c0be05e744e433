/* Stand-in for AndEngine's SoundManager (no engine library here): there is no sound device. */
package org.andengine.audio.sound;

public class SoundManager {
}
