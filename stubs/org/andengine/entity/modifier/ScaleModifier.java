/* Stand-in for AndEngine's ScaleModifier (no engine library here): scales between two factors. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
    private final float mFrom, mTo;

    public ScaleModifier(float pDuration, float pFrom, float pTo) {
        super(pDuration, null, null);
        mFrom = pFrom;
        mTo = pTo;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setScale(mFrom + (mTo - mFrom) * pPercentage);
    }

    public ScaleModifier deepCopy() {
        return new ScaleModifier(mDuration, mFrom, mTo);
    }
}
