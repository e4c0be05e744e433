/* Stand-in for AndEngine's IUpdateHandler (no engine library here): called once a frame. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
