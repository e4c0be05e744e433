/*
 * Stand-in for AndEngine's timed entity modifiers (no engine library here): runs for a duration in
 * seconds, sets the value for the elapsed share, and tells its listener when it starts and ends.
 */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;

public abstract class EntityModifier implements IEntityModifier {
    protected final float mDuration;
    protected final IEntityModifierListener mListener;
    /**
     * Only EaseLinear is accepted here, whereas AndEngine accepts any IEaseFunction.
     */
    protected final EaseLinear mEase;
    private float mSecondsElapsed;
    private boolean mStarted;
    private boolean mFinished;
    private boolean mAutoUnregisterWhenFinished = true;

    protected EntityModifier(float pDuration, IEntityModifierListener pListener, EaseLinear pEase) {
        mDuration = pDuration;
        mListener = pListener;
        mEase = pEase == null ? EaseLinear.getInstance() : pEase;
    }

    /** Sets the item's value for the given progress, 0 to 1. */
    protected abstract void onSetValue(IEntity pItem, float pPercentage);

    /** Runs the parts of a compound modifier; a plain one only sets its value. */
    protected float onAdvance(float pSecondsElapsed, IEntity pItem) {
        float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        mSecondsElapsed += used;
        onSetValue(pItem, mDuration <= 0 ? 1 : Math.min(1, mEase.getPercentage(mSecondsElapsed, mDuration)));
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
        }
        return used;
    }

    /** Fresh copies of the parts of a compound modifier. */
    protected static IEntityModifier[] deepCopy(IEntityModifier[] pModifiers) {
        IEntityModifier[] copies = new IEntityModifier[pModifiers.length];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = pModifiers[i].deepCopy();
        }
        return copies;
    }

    protected void markFinished() {
        mFinished = true;
    }

    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            if (mListener != null) {
                mListener.onModifierStarted(this, pItem);
            }
        }
        float used = onAdvance(pSecondsElapsed, pItem);
        if (mFinished && mListener != null) {
            mListener.onModifierFinished(this, pItem);
        }
        return used;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean isAutoUnregisterWhenFinished() {
        return mAutoUnregisterWhenFinished;
    }

    public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
        mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }
}
