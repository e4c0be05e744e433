/* Stand-in for AndEngine's DelayModifier (no engine library here): waits, changing nothing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends EntityModifier {
    public DelayModifier(float pDuration) {
        super(pDuration, null, null);
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
    }

    public DelayModifier deepCopy() {
        return new DelayModifier(mDuration);
    }
}
