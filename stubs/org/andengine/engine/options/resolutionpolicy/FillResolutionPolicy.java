/* Stand-in for AndEngine's FillResolutionPolicy (no engine library here): the camera is stretched over the whole view. */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
