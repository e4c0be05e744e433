/*
 * Shared constants kept in an interface so that implementing classes can use them unqualified: a
 * 7-column by 9-row board, four draw layers numbered 0 to 3, four move directions, sound ids,
 * state codes and tip directions.
 */
package com.ralvator.jewelmyth.util;

public interface Constant {
    /**
     * Together with ROWS this gives 63 board cells.
     */
    public static final int COLUMNS = 7;
    public static final int DOWNSPEED = 16;
    public static final int JEWEL_H = 6;
    public static final int JEWEL_RAY = 8;
    public static final int JEWEL_STAR = 9;
    public static final int JEWEL_V = 7;
    public static final int LAYER_BACKGROUND = 0;
    public static final int LAYER_BLOCK = 1;
    /**
     * Equals one more than the highest layer index, LAYER_TOP at 3.
     */
    public static final int LAYER_COUNT = 4;
    public static final int LAYER_JEWEL = 2;
    public static final int LAYER_TOP = 3;
    public static final int LEVELS = 100;
    public static final int MOVE_DOWN = 3;
    public static final int MOVE_LEFT = 0;
    public static final int MOVE_RIGHT = 1;
    public static final int MOVE_UP = 2;
    public static final int ROWS = 9;
    /**
     * Sound ids are not contiguous: no constant here uses 3 or 11, so they are not a dense 0 to 12
     * range.
     */
    public static final int SOUND_BOMB = 2;
    public static final int SOUND_BUTTON = 4;
    public static final int SOUND_FALL = 9;
    public static final int SOUND_LOSE = 7;
    public static final int SOUND_NOMOVE = 8;
    public static final int SOUND_RAY = 5;
    public static final int SOUND_REMOVE = 1;
    public static final int SOUND_STAR = 10;
    public static final int SOUND_STARDOWN = 12;
    public static final int SOUND_SWAP = 0;
    public static final int SOUND_WIN = 6;
    /**
     * State codes run from 1 to 11 and each value is used once, so a state is told apart by its
     * value alone.
     */
    public static final int STATE_CHECK = 1;
    public static final int STATE_CHECKSWAP = 5;
    public static final int STATE_FALL = 3;
    public static final int STATE_NOSWAP = 10;
    public static final int STATE_OVER = 9;
    public static final int STATE_RAY = 7;
    public static final int STATE_SHOWSTAR = 11;
    public static final int STATE_SWAP = 4;
    public static final int STATE_SWAPBACK = 6;
    public static final int STATE_TEST = 8;
    public static final int STATE_TOUCH = 2;
    public static final String TAG_DATA = "data";
    public static final String TAG_ENTITY = "entity";
    public static final String TAG_LEVEL = "level";
    public static final int TIP_H = 0;
    public static final int TIP_NONE = -1;
    public static final int TIP_V = 1;
    public static final int TOTAL_TIME = 120;
}
