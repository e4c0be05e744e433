/*
 * Stand-in for AndEngine's Entity (no engine library here). Keeps the entity tree and its state;
 * there is no renderer, so nothing is drawn. (x, y) is the top-left corner relative to the parent.
 */
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;

public class Entity implements IEntity {
    protected float mX;
    protected float mY;
    protected float mWidth;
    protected float mHeight;
    private float mScale = 1;
    private float mAlpha = 1;
    private float mRed = 1, mGreen = 1, mBlue = 1;
    private boolean mVisible = true;
    private Entity mParent;
    private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

    public Entity() {
    }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setWidth(float pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(float pHeight) {
        mHeight = pHeight;
    }

    public float getWidthScaled() {
        return mWidth * mScale;
    }

    public float getHeightScaled() {
        return mHeight * mScale;
    }

    public void setScale(float pScale) {
        mScale = pScale;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float pAlpha) {
        mAlpha = pAlpha;
    }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean pVisible) {
        mVisible = pVisible;
    }

    /** Blending is renderer work: nothing to do here. */
    public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
    }

    public void attachChild(IEntity pEntity) {
        Entity child = (Entity) pEntity;
        if (child.mParent != null) {
            throw new IllegalStateException("pEntity already has a parent!");
        }
        child.mParent = this;
        mChildren.add(child);
    }

    public IEntity getChildByIndex(int pIndex) {
        return mChildren.get(pIndex);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public boolean detachSelf() {
        if (mParent == null) {
            return false;
        }
        mParent.mChildren.remove(this);
        mParent = null;
        return true;
    }

    public boolean hasParent() {
        return mParent != null;
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    public void registerEntityModifier(IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public void clearEntityModifiers() {
        mEntityModifiers.clear();
    }

    /** Position in scene coordinates: the parents' offsets added up. */
    public float[] getSceneXY() {
        // Only offsets are summed; parent scale is not applied, unlike AndEngine, whose scene
        // coordinates follow each parent's full transformation.
        float x = mX, y = mY;
        for (Entity p = mParent; p != null; p = p.mParent) {
            x += p.mX;
            y += p.mY;
        }
        return new float[] { x, y };
    }

    /** True when the scene point lies within this entity's bounds. */
    public boolean contains(float pX, float pY) {
        float[] xy = getSceneXY();
        // Uses the unscaled width and height, so setScale never changes the hit area here, unlike
        // AndEngine's shapes.
        return pX >= xy[0] && pX < xy[0] + mWidth && pY >= xy[1] && pY < xy[1] + mHeight;
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }

    /** One frame: update handlers, then modifiers, then children, each over a copy. */
    public void onUpdate(float pSecondsElapsed) {
        for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
            if (mUpdateHandlers.contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
        for (IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
            if (mEntityModifiers.contains(modifier)) {
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
                    mEntityModifiers.remove(modifier);
                }
            }
        }
        for (Entity child : new ArrayList<Entity>(mChildren)) {
            if (child.mParent == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }
}
