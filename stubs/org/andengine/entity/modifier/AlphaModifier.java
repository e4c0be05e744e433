/* Stand-in for AndEngine's AlphaModifier (no engine library here): fades between two alphas. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
    private final float mFrom, mTo;

    public AlphaModifier(float pDuration, float pFrom, float pTo) {
        super(pDuration, null, null);
        mFrom = pFrom;
        mTo = pTo;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setAlpha(mFrom + (mTo - mFrom) * pPercentage);
    }

    public AlphaModifier deepCopy() {
        return new AlphaModifier(mDuration, mFrom, mTo);
    }
}
