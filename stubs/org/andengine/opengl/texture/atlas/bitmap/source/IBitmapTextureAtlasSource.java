/* Stand-in for AndEngine's IBitmapTextureAtlasSource (no engine library here): an image placed on an atlas. */
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
    String getAssetPath();
}
