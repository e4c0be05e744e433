/* Stand-in for AndEngine's TextureOptions (no engine library here): filtering is renderer work. */
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions();
}
