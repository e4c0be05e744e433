/* Stand-in for AndEngine's ITimerCallback (no engine library here). */
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler pTimerHandler);
}
