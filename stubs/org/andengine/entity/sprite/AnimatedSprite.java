/*
 * Stand-in for AndEngine's AnimatedSprite (no engine library here): steps through the tiles of a
 * tiled region by the engine's clock and tells its listener about the animation.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Extends Sprite directly, where AndEngine's AnimatedSprite extends TiledSprite.
 */
public class AnimatedSprite extends Sprite {
    private int mCurrentTileIndex;
    private boolean mAnimationRunning;
    private boolean mAnimationStarted;
    private long[] mFrameDurations;
    private int[] mFrames;
    private int mFrame;
    private int mLoopCount;
    private int mRemainingLoopCount;
    private float mFrameElapsedMs;
    private IAnimationListener mListener;

    public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public ITiledTextureRegion getTiledTextureRegion() {
        return (ITiledTextureRegion) getTextureRegion();
    }

    /**
     * Only stores the index, which nothing in this stub reads, whereas AndEngine's TiledSprite
     * setter also updates the texture coordinates.
     */
    public void setCurrentTileIndex(int pTileIndex) {
        mCurrentTileIndex = pTileIndex;
    }

    /** Loops over all tiles, each shown for the given milliseconds. */
    public void animate(long pFrameDurationEach) {
        animate(pFrameDurationEach, true, null);
    }

    public void animate(long pFrameDurationEach, boolean pLoop, IAnimationListener pListener) {
        int count = getTiledTextureRegion().getTileCount();
        long[] durations = new long[count];
        int[] frames = new int[count];
        for (int i = 0; i < count; i++) {
            durations[i] = pFrameDurationEach;
            frames[i] = i;
        }
        start(durations, frames, pLoop ? -1 : 0, pListener);
    }

    /** Plays the tiles from first to last, inclusive. */
    public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
        int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = pFirstTileIndex + i;
        }
        start(pFrameDurations, frames, pLoop ? -1 : 0, null);
    }

    /** Plays the listed frames loopCount + 1 times. */
    public void animate(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pListener) {
        start(pFrameDurations, pFrames, pLoopCount, pListener);
    }

    private void start(long[] pFrameDurations, int[] pFrames, int pLoopCount, IAnimationListener pListener) {
        mFrameDurations = pFrameDurations;
        mFrames = pFrames;
        mLoopCount = pLoopCount;
        mRemainingLoopCount = pLoopCount;
        mListener = pListener;
        mFrame = 0;
        mFrameElapsedMs = 0;
        mAnimationStarted = false;
        mAnimationRunning = true;
        mCurrentTileIndex = pFrames[0];
    }

    public void stopAnimation(int pTileIndex) {
        mAnimationRunning = false;
        mCurrentTileIndex = pTileIndex;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (!mAnimationRunning) {
            return;
        }
        IAnimationListener listener = mListener;
        if (!mAnimationStarted) {
            mAnimationStarted = true;
            if (listener != null) {
                listener.onAnimationStarted(this, mLoopCount);
            }
        }
        mFrameElapsedMs += pSecondsElapsed * 1000;
        while (mAnimationRunning && mListener == listener && mFrameElapsedMs >= mFrameDurations[mFrame]) {
            mFrameElapsedMs -= mFrameDurations[mFrame];
            int oldFrame = mFrame;
            if (mFrame + 1 < mFrames.length) {
                mFrame++;
            } else if (mRemainingLoopCount != 0) {
                if (mRemainingLoopCount > 0) {
                    mRemainingLoopCount--;
                }
                mFrame = 0;
                if (listener != null) {
                    listener.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
                }
            } else {
                mAnimationRunning = false;
                if (listener != null) {
                    listener.onAnimationFinished(this);
                }
                return;
            }
            mCurrentTileIndex = mFrames[mFrame];
            if (listener != null) {
                listener.onAnimationFrameChanged(this, oldFrame, mFrame);
            }
        }
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
