/*
 * Stand-in for AndEngine's Scene (no engine library here): the root entity with touch areas, a
 * scene touch listener and an optional child scene that updates with it and gets touches first.
 */
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final ArrayList<Entity> mTouchAreas = new ArrayList<Entity>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private boolean mTouchAreaBindingOnActionDown;
    private Entity mBoundTouchArea;
    private Scene mChildScene;

    public void registerTouchArea(Entity pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
        mTouchAreaBindingOnActionDown = pEnabled;
    }

    /** The background is renderer work: nothing to do here. */
    public void setBackgroundEnabled(boolean pEnabled) {
    }

    public void setChildScene(Scene pChildScene) {
        mChildScene = pChildScene;
    }

    public Scene getChildScene() {
        return mChildScene;
    }

    public boolean hasChildScene() {
        return mChildScene != null;
    }

    public void clearChildScene() {
        mChildScene = null;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (mChildScene != null) {
            mChildScene.onUpdate(pSecondsElapsed);
        }
    }

    private boolean touchArea(Entity pArea, TouchEvent pEvent) {
        float[] xy = pArea.getSceneXY();
        // Subtracts only the position; AndEngine's local coordinates also undo rotation and scale.
        return pArea.onAreaTouched(pEvent, pEvent.getX() - xy[0], pEvent.getY() - xy[1]);
    }

    /** The child scene first, then the touch areas under the point, then the scene listener. */
    public boolean onSceneTouchEvent(TouchEvent pEvent) {
        if (mChildScene != null && mChildScene.onSceneTouchEvent(pEvent)) {
            return true;
        }
        if (mBoundTouchArea != null && pEvent.getAction() != TouchEvent.ACTION_DOWN) {
            Entity bound = mBoundTouchArea;
            // Only ACTION_UP releases the binding here; AndEngine also releases it on
            // ACTION_CANCEL.
            if (pEvent.getAction() == TouchEvent.ACTION_UP) {
                mBoundTouchArea = null;
            }
            if (touchArea(bound, pEvent)) {
                return true;
            }
        } else {
            for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
                Entity area = mTouchAreas.get(i);
                if (area.contains(pEvent.getX(), pEvent.getY()) && touchArea(area, pEvent)) {
                    if (mTouchAreaBindingOnActionDown && pEvent.getAction() == TouchEvent.ACTION_DOWN) {
                        mBoundTouchArea = area;
                    }
                    return true;
                }
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pEvent);
    }
}
