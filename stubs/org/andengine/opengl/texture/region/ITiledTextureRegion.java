/* Stand-in for AndEngine's ITiledTextureRegion (no engine library here). */
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
    int getTileCount();
}
