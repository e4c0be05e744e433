/* Stand-in for AndEngine's SequenceEntityModifier (no engine library here): runs its parts one after another. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrent;

    public SequenceEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers) {
        // Passes a duration of zero, where AndEngine's SequenceEntityModifier takes the sum of its
        // parts' durations.
        super(0, pListener, null);
        mModifiers = pModifiers;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
    }

    @Override
    protected float onAdvance(float pSecondsElapsed, IEntity pItem) {
        float left = pSecondsElapsed;
        while (mCurrent < mModifiers.length) {
            left -= mModifiers[mCurrent].onUpdate(left, pItem);
            if (!mModifiers[mCurrent].isFinished()) {
                return pSecondsElapsed - left;
            }
            mCurrent++;
        }
        markFinished();
        return pSecondsElapsed - left;
    }

    public SequenceEntityModifier deepCopy() {
        return new SequenceEntityModifier(mListener, deepCopy(mModifiers));
    }
}
