/* Stand-in for AndEngine's MusicManager (no engine library here): there is no sound device. */
package org.andengine.audio.music;

public class MusicManager {
}
