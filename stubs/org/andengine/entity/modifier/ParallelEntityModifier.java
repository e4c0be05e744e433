/* Stand-in for AndEngine's ParallelEntityModifier (no engine library here): runs its parts together. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;

    public ParallelEntityModifier(IEntityModifier... pModifiers) {
        this(null, pModifiers);
    }

    public ParallelEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers) {
        // An empty list is accepted here and finishes on the first update, while AndEngine throws
        // IllegalArgumentException.
        super(0, pListener, null);
        mModifiers = pModifiers;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
    }

    /** Ends with the longest part. */
    @Override
    protected float onAdvance(float pSecondsElapsed, IEntity pItem) {
        float used = 0;
        boolean finished = true;
        for (IEntityModifier modifier : mModifiers) {
            used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
            finished &= modifier.isFinished();
        }
        if (finished) {
            markFinished();
        }
        return used;
    }

    public ParallelEntityModifier deepCopy() {
        return new ParallelEntityModifier(mListener, deepCopy(mModifiers));
    }
}
