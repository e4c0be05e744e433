/* Stand-in for AndEngine's IEntity (no engine library here): the members this project calls. */
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void attachChild(IEntity pEntity);

    void registerEntityModifier(IEntityModifier pEntityModifier);

    void clearEntityModifiers();

    void setAlpha(float pAlpha);

    void setScale(float pScale);
}
