/* Stand-in for AndEngine's MoveModifier (no engine library here): moves from one point to another. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;

public class MoveModifier extends EntityModifier {
    private final float mFromX, mToX, mFromY, mToY;

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null, null);
    }

    /**
     * Only EaseLinear fits here, while AndEngine's MoveModifier takes any IEaseFunction.
     */
    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, EaseLinear pEase) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null, pEase);
    }

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
            IEntityModifierListener pListener, EaseLinear pEase) {
        super(pDuration, pListener, pEase);
        mFromX = pFromX;
        mToX = pToX;
        mFromY = pFromY;
        mToY = pToY;
    }

    @Override
    protected void onSetValue(IEntity pItem, float pPercentage) {
        pItem.setPosition(mFromX + (mToX - mFromX) * pPercentage, mFromY + (mToY - mFromY) * pPercentage);
    }

    public MoveModifier deepCopy() {
        return new MoveModifier(mDuration, mFromX, mToX, mFromY, mToY, mListener, mEase);
    }
}
