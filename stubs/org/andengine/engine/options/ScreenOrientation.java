/* Stand-in for AndEngine's ScreenOrientation (no engine library here). */
package org.andengine.engine.options;

public enum ScreenOrientation {
    PORTRAIT_FIXED
}
