/*
 * Draws an edge-and-glow overscroll highlight at the top of a canvas, driven by a small state
 * machine. pull sets the alpha and scale values from the accumulated drag distance and enters
 * PULL. Each draw first calls updateAnimation, which eases from start values to end values over
 * the current duration. When a stage finishes, PULL moves to PULL_DECAY, ABSORB and PULL_DECAY
 * move to RECEDE, and RECEDE moves to IDLE. release fades everything to zero. draw returns true
 * until the effect is IDLE.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.baidu.searchbox_zte.R;

public class OverscrollEffect {
    private static final int IDLE = 0;
    private static final int PULL = 1;
    private static final int ABSORB = 2;
    private static final int RECEDE = 3;
    private static final int PULL_DECAY = 4;
    private int state = IDLE;

    private static final int MIN_VISIBLE_WIDTH = 300;
    private static final float MAX_GLOW_HEIGHT = 4;

    private final Interpolator interpolator;

    private final Rect bounds = new Rect();
    private final Drawable edgeDrawable;
    private final Drawable glowDrawable;
    private int width;
    private int height;
    private final int edgeHeight;
    private final int glowHeight;
    private final int glowWidth;
    private final int maxGlowHeight;
    private final int widthThreshold;
    private float pullDistance;

    private float edgeAlpha;
    private float edgeScale;
    private float glowAlpha;
    private float glowScale;
    private float startEdgeAlpha;
    private float startEdgeScale;
    private float startGlowAlpha;
    private float startGlowScale;
    private float endEdgeAlpha;
    private float endEdgeScale;
    private float endGlowAlpha;
    private float endGlowScale;

    private long animationStartTime;
    private float animationDuration;

    private static final int PULL_FADE_DURATION = 1000;

    public OverscrollEffect(Context context) {
        final Resources res = context.getResources();
        edgeDrawable = res.getDrawable(R.drawable.overscroll_edge);
        glowDrawable = res.getDrawable(R.drawable.overscroll_glow);
        edgeHeight = edgeDrawable.getIntrinsicHeight();
        glowHeight = glowDrawable.getIntrinsicHeight();
        glowWidth = glowDrawable.getIntrinsicWidth();
        // For example, a 64x576 glow gives min(4*64*64/576*0.6 ≈ 17.07, 256), which rounds to 17.
        maxGlowHeight = (int)(Math.min(
                                  MAX_GLOW_HEIGHT * glowDrawable.getIntrinsicHeight() * glowDrawable.getIntrinsicHeight() / glowDrawable.getIntrinsicWidth() * 0.6f,
                                  glowDrawable.getIntrinsicHeight()
                                  * MAX_GLOW_HEIGHT) + 0.5f);
        // The 300 dp width converts to pixels; density 2.0 gives 600.
        widthThreshold = (int)(MIN_VISIBLE_WIDTH
                               * res.getDisplayMetrics().density + 0.5f);

        interpolator = new DecelerateInterpolator();
    }

    /**
     * t is elapsed time divided by the duration, capped at 1, then eased by DecelerateInterpolator
     * as 1-(1-t)^2. For example, halfway through a 1000 ms fade, interp is 0.75, so an alpha going
     * from 0.8 to 0 reads 0.2.
     */
    private void updateAnimation() {
        float time = AnimationUtils.currentAnimationTimeMillis() - animationStartTime;
        float t = Math.min(time / animationDuration, 1.0f);
        float interp = interpolator.getInterpolation(t);

        edgeAlpha = startEdgeAlpha + (endEdgeAlpha - startEdgeAlpha) * interp;
        edgeScale = startEdgeScale + (endEdgeScale - startEdgeScale) * interp;
        glowAlpha = startGlowAlpha + (endGlowAlpha - startGlowAlpha) * interp;
        glowScale = startGlowScale + (endGlowScale - startGlowScale) * interp;

        if (t >= 0.999f) {
            switch (state) {
                // PULL and ABSORB both restart the clock and fade all four values from their
                // current levels to zero over 1000 ms.
                case PULL:
                    state = PULL_DECAY;
                    animationStartTime = AnimationUtils.currentAnimationTimeMillis();
                    animationDuration = PULL_FADE_DURATION;

                    startEdgeAlpha = edgeAlpha;
                    startEdgeScale = edgeScale;
                    startGlowAlpha = glowAlpha;
                    startGlowScale = glowScale;

                    endEdgeAlpha = 0;
                    endEdgeScale = 0;
                    endGlowAlpha = 0;
                    endGlowScale = 0;

                    break;
                case ABSORB:
                    state = RECEDE;
                    animationStartTime = AnimationUtils.currentAnimationTimeMillis();
                    animationDuration = PULL_FADE_DURATION;

                    startEdgeAlpha = edgeAlpha;
                    startEdgeScale = edgeScale;
                    startGlowAlpha = glowAlpha;
                    startGlowScale = glowScale;

                    endEdgeAlpha = 0;
                    endEdgeScale = 0;
                    endGlowAlpha = 0;
                    endGlowScale = 0;

                    break;
                case RECEDE:
                    state = IDLE;
                    break;
                case PULL_DECAY:
                    // The clock is not restarted when moving to RECEDE, so the next update finds t
                    // at 1 and goes straight to IDLE.
                    float valueToTransfer = endGlowScale != 0 ?
                                            1.0f / (endGlowScale * endGlowScale) : Float.MAX_VALUE;
                    edgeScale = startEdgeScale + interp * (endEdgeScale - startEdgeScale)
                                * valueToTransfer;
                    state = RECEDE;
                    break;
            }
        }
    }

    /**
     * Each call starts a 167 ms hold whose start and end values are equal. The look therefore
     * stays fixed until the pulls stop and the hold runs out into PULL_DECAY.
     */
    public void pull(float deltaDistance) {
        final long newTime = AnimationUtils.currentAnimationTimeMillis();
        final float ENDPULL_FADE_DURATION = 167.0f;
        final float ENDPULL_MAX_EDGE_ALPHA = 0.6f;
        final float ENDPULL_EDGE_SCALE_START = 0.5f;

        // While a pull decay is still within its 1000 ms, new pulls are ignored.
        if (state == PULL_DECAY && newTime - animationStartTime < animationDuration) {
            return;
        }

        if (state != PULL) {
            // starting pull
            glowScale = 1;
        }

        state = PULL;
        animationStartTime = newTime;
        animationDuration = ENDPULL_FADE_DURATION;

        pullDistance += deltaDistance;

        final float distance = Math.abs(pullDistance);

        // Edge alpha is the distance clamped to [0.6, 1], and edge scale is 7 times the distance
        // clamped to [0.5, 1]. For example, distance 0.1 gives alpha 0.6 and scale 0.7.
        edgeAlpha = startEdgeAlpha =
                        Math.max(ENDPULL_MAX_EDGE_ALPHA, Math.min(distance, 1.f));
        edgeScale = startEdgeScale =
                        Math.max(ENDPULL_EDGE_SCALE_START, Math.min(distance * 7, 1.f));

        // Each delta raises glow alpha by 1.1 times its size, capped at 1; for example, 0.2 plus a
        // 0.1 delta gives 0.31.
        glowAlpha = startGlowAlpha = Math.min(1.0f,
                                              glowAlpha + Math.abs(deltaDistance) * 1.1f);

        float displacement = Math.abs(deltaDistance);
        // The glow shrinks only when a positive delta leaves the total negative; every other delta
        // grows it.
        if (deltaDistance > 0 && pullDistance < 0) {
            displacement = -displacement;
        }
        // A total of exactly zero restarts the glow scale from zero before the displacement is
        // added.
        if (pullDistance == 0) {
            glowScale = 0;
        }
        // For example, scale 1 with displacement 0.05 gives 1.35; the result is kept within [0,
        // 4].
        glowScale = startGlowScale = Math.min(MAX_GLOW_HEIGHT,
                                              Math.max(0, glowScale + displacement * 7));

        endEdgeAlpha = edgeAlpha;
        endEdgeScale = edgeScale;
        endGlowAlpha = glowAlpha;
        endGlowScale = glowScale;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public boolean isFinished() {
        return state == IDLE;
    }

    public boolean draw(Canvas canvas) {
        updateAnimation();

        final float minZ = .0f;
        final int ga = (int) (Math.max(minZ, Math.min(glowAlpha, 1.0f)) * 255f);
        glowDrawable.setAlpha(ga);
        boolean drawn = false;

        // Glow height follows glowScale and the drawable's aspect ratio, capped at 4 times its
        // intrinsic height. For example, a 64x576 glow at scale 1 is about 4 px tall.
        final int gh = (int) Math.min(
                           glowHeight * glowScale * glowHeight / glowWidth * 0.6f,
                           glowHeight * MAX_GLOW_HEIGHT);
        if ( width < widthThreshold )
        {
            final int w = ( width - widthThreshold ) / 2;
            glowDrawable.setBounds(w, 0, width - w, gh);
        }
        else
        {
            glowDrawable.setBounds(0, 0, width, gh);
        }
        glowDrawable.draw(canvas);

        final int ea = (int)(Math.max(minZ,
                                      Math.min(edgeAlpha, 1f)) * 255f);
        edgeDrawable.setAlpha(ea);
        final int eh = (int)(edgeHeight * edgeScale);

        if ( width < widthThreshold )
        {
            final int w = ( width - widthThreshold ) / 2;
            edgeDrawable.setBounds(w, 0, width - w, eh);
        }
        else
        {
            edgeDrawable.setBounds(0, 0, width, eh);
        }
        edgeDrawable.draw(canvas);

        // A receding effect becomes IDLE as soon as both drawn heights reach zero, even before its
        // fade timer ends.
        if ( state == RECEDE && gh == 0 && eh == 0 )
        {
            state = IDLE;
        }

        // drawn starts false, so the result is just state != IDLE.
        drawn = drawn || state != IDLE;

        return drawn;
    }

    /**
     * Clears the accumulated distance. From PULL or PULL_DECAY it starts a 1000 ms fade to zero in
     * RECEDE; any other state is left as it is.
     */
    public void release() {
        pullDistance = 0;

        if (state == PULL || state == PULL_DECAY) {
            state = RECEDE;
            startEdgeAlpha = edgeAlpha;
            startEdgeScale = edgeScale;
            startGlowAlpha = glowAlpha;
            startGlowScale = glowScale;

            endEdgeAlpha = 0.f;
            endEdgeScale = 0;
            endGlowAlpha = 0.f;
            endGlowScale = 0.f;

            animationStartTime = AnimationUtils.currentAnimationTimeMillis();
            animationDuration = PULL_FADE_DURATION;
        }
    }
}
