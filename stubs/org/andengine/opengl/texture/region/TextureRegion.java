/* Stand-in for AndEngine's TextureRegion (no engine library here): a rectangle of an atlas. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion implements ITextureRegion {
    protected final BitmapTextureAtlas mTexture;
    protected final float mTextureX, mTextureY;
    protected float mTextureWidth, mTextureHeight;

    public TextureRegion(BitmapTextureAtlas pTexture, float pTextureX, float pTextureY, float pTextureWidth, float pTextureHeight) {
        mTexture = pTexture;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mTextureWidth = pTextureWidth;
        mTextureHeight = pTextureHeight;
    }

    public float getWidth() {
        return mTextureWidth;
    }

    public float getHeight() {
        return mTextureHeight;
    }

    public void setTextureWidth(float pTextureWidth) {
        // Only stores the width, whereas AndEngine's region also recomputes its texture
        // coordinates.
        mTextureWidth = pTextureWidth;
    }

    public TextureRegion deepCopy() {
        return new TextureRegion(mTexture, mTextureX, mTextureY, mTextureWidth, mTextureHeight);
    }
}
