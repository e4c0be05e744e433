/*
 * Sprite whose visible width is a fraction of the scaled width it had when built: setProgress
 * scales that width by current over totalMax, and setBarWidth crops the texture to match.
 */
package com.ralvator.jewelmyth.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ProgressBar extends Sprite {
    private int totalMax;
    private float width;

    public ProgressBar(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        // Starts at 1, so until setTotalMax is called, progress is read as a fraction from 0 to 1.
        this.totalMax = 1;
        this.width = getWidthScaled();
    }

    // Crops the texture region together with the sprite so the bar is cut rather than stretched.
    private void setBarWidth(float barWidth) {
        TextureRegion textureRegion = (TextureRegion) getTextureRegion();
        textureRegion.setTextureWidth(barWidth);
        setWidth(barWidth);
        getVertexBufferObject().onUpdateTextureCoordinates(this);
    }

    public void setTotalMax(int totalMax) {
        this.totalMax = totalMax;
    }

    public void setProgress(float current) {
        // Only values above totalMax are clamped; for example, width 200 and max 50 give 120 for
        // current 30, and 200 for current 80.
        if (current > this.totalMax) {
            current = this.totalMax;
        }
        float barWidth = (this.width * current) / this.totalMax;
        setBarWidth(barWidth);
    }
}
