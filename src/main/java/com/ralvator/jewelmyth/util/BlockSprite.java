/*
 * Animated block whose strength, held in type, picks a resting frame in a tiled region laid out in
 * runs of nine: tile 0 for 4, 9 for 3, 18 for 2 and 27 for anything else. setType jumps straight
 * to a frame, while changeType lowers the strength by one and plays the ten-tile run that ends on
 * the next resting frame.
 */
package com.ralvator.jewelmyth.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockSprite extends AnimatedSprite {
    private long[] durations;
    private int type;

    public BlockSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
        // Ten entries of 60 ms each, because every animate call spans ten tiles inclusive (for
        // example 9 to 18), and the frame count must match this array's length.
        this.durations = new long[10];
        for (int i = 0; i < this.durations.length; i++) {
            this.durations[i] = 60;
        }
    }

    // Lowers the block's strength by one step and plays the matching crack animation.
    public void changeType() {
        if (this.type == 2) {
            this.type = 1;
            animate2to1();
        } else if (this.type == 3) {
            this.type = 2;
            animate3to2();
        } else if (this.type == 4) {
            this.type = 3;
            animate4to3();
        } else {
            // Type 1, or any value never set, keeps its type and only shows the last frame, 27.
            setCurrentTileIndex(27);
        }
    }

    private void animate2to1() {
        stopAnimation(18);
        animate(this.durations, 18, 27, false);
    }

    private void animate3to2() {
        stopAnimation(9);
        animate(this.durations, 9, 18, false);
    }

    private void animate4to3() {
        animate(this.durations, 0, 9, false);
    }

    public void setType(int type) {
        this.type = type;
        if (type == 4) {
            setCurrentTileIndex(0);
        } else if (type == 3) {
            setCurrentTileIndex(9);
        } else if (type == 2) {
            setCurrentTileIndex(18);
        } else {
            setCurrentTileIndex(27);
        }
    }

    public int getType() {
        return this.type;
    }
}
