/*
 * Animated sprite acting as a touch button: onAreaTouched calls the buttonAction hook, which
 * subclasses override to give the button its effect.
 */
package com.ralvator.jewelmyth.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends AnimatedSprite {
    public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    /**
     * Empty here, so a plain ButtonSprite does nothing when pressed.
     */
    public void buttonAction() {
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Fires on touch down only
        if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
            buttonAction();
            return true;
        }
        // Move, up and other actions are still reported as handled, so the touch is not passed on
        // to other touch areas.
        return true;
    }
}
