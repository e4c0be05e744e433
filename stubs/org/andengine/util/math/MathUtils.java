/* Stand-in for AndEngine's MathUtils (no engine library here). */
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {
    private static final Random RANDOM = new Random();

    /** A random int from min to max, both included. */
    public static int random(int pMin, int pMax) {
        return pMin + RANDOM.nextInt(pMax - pMin + 1);
    }
}
