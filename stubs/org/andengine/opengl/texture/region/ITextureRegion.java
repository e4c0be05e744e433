/* Stand-in for AndEngine's ITextureRegion (no engine library here). */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
    float getWidth();

    float getHeight();
}
