/* Stand-in for AndEngine's TextureManager (no engine library here): there is no GPU to load textures to. */
package org.andengine.opengl.texture;

public class TextureManager {
}
