package com.ralvator.jewelmyth.util;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A jewel on the board. The type and in-use flag come from BombSprite: types 0 to 5 are the
 * colours, 6 and 7 the line jewels, 8 the ray and 9 the star. It also knows its cell and whether
 * it is still falling.
 */
public class JewelSprite extends BombSprite {
    public static final int JEWEL_NORMAL = 0;
    public static final int JEWEL_MOVING = 1;

    /**
     * Starts at 0, which is JEWEL_NORMAL, until it is set.
     */
    private int jewelState;
    private int row;
    private int column;

    public JewelSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public void setJewelState(int jewelState) {
        this.jewelState = jewelState;
    }

    public int getJewelState() {
        return this.jewelState;
    }

    /**
     * Row and column are stored together as given, with no range check; callers keep them in step
     * with the sprite's cell.
     */
    public void setRowColumn(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return this.row;
    }

    public int getColumn() {
        return this.column;
    }
}
