/*
 * Thin AnimatedSprite subclass that adds no state or behaviour; it only passes position, tiled
 * region and vertex buffer manager to the superclass.
 */
package com.ralvator.jewelmyth.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TipSprite extends AnimatedSprite {
    public TipSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }
}
