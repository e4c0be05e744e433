/* Stand-in for AndEngine's IModifier (no engine library here): time-driven change of an item. */
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Advances by the given seconds; returns the seconds used, less once the modifier ends. */
    float onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    boolean isAutoUnregisterWhenFinished();

    void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

    IModifier<T> deepCopy();
}
