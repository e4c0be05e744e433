/* Stand-in for AndEngine's TiledTextureRegion (no engine library here): a region cut into cols x rows tiles. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int mTileColumns, mTileRows;

    public TiledTextureRegion(BitmapTextureAtlas pTexture, float pTextureX, float pTextureY, float pTextureWidth,
            float pTextureHeight, int pTileColumns, int pTileRows) {
        super(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    public int getTileCount() {
        return mTileColumns * mTileRows;
    }

    /** The width of one tile. */
    @Override
    public float getWidth() {
        // Assumes equal tiles, whereas AndEngine's tiled region gives the width of its current
        // tile.
        return mTextureWidth / mTileColumns;
    }

    @Override
    public float getHeight() {
        return mTextureHeight / mTileRows;
    }

    @Override
    public TiledTextureRegion deepCopy() {
        return new TiledTextureRegion(mTexture, mTextureX, mTextureY, mTextureWidth, mTextureHeight, mTileColumns, mTileRows);
    }
}
