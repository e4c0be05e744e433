/* Stand-in for AndEngine's TimerHandler (no engine library here): calls back once its time has passed. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    private final float mTimerSeconds;
    private final ITimerCallback mTimerCallback;
    private float mSecondsElapsed;
    private boolean mCalled;

    public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mTimerCallback = pTimerCallback;
    }

    public void onUpdate(float pSecondsElapsed) {
        mSecondsElapsed += pSecondsElapsed;
        if (!mCalled && mSecondsElapsed >= mTimerSeconds) {
            mCalled = true;
            mTimerCallback.onTimePassed(this);
        }
    }

    public void reset() {
        mSecondsElapsed = 0;
        mCalled = false;
    }
}
