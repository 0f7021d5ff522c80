/*
 * With tension 0, the interpolation is (t - 1)^3 + 1, an ease-out: t = 0.5 gives 0.875, and the
 * curve reaches 1 without overshoot.
 */
package com.baidu.searchbox.hotspot;

import android.view.animation.Interpolator;

class TensionOvershootInterpolator implements Interpolator {
    private float tension = 0.0f;
    
    public TensionOvershootInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
