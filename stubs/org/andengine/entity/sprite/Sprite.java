/* Stand-in for AndEngine's Sprite (no engine library here): an entity showing a texture region. */
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {
    private final ITextureRegion mTextureRegion;
    private final VertexBuffer mVertexBuffer = new VertexBuffer();

    public Sprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
    }

    public Sprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        // Ignores the vertex buffer object manager, which AndEngine's Sprite uses to create its
        // vertex buffer.
        super(pX, pY, pWidth, pHeight);
        mTextureRegion = pTextureRegion;
    }

    public ITextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    public VertexBuffer getVertexBufferObject() {
        return mVertexBuffer;
    }

    /** Texture coordinates are renderer work: nothing to update here. */
    public static class VertexBuffer {
        public void onUpdateTextureCoordinates(Sprite pSprite) {
        }
    }
}
