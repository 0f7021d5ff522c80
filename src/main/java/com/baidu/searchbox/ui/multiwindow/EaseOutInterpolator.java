/*
 * With tension 0 the formula reduces to (t-1)^3 + 1, a cubic ease-out: 0 maps to 0, 0.5 to 0.875
 * and 1 to 1.
 */
package com.baidu.searchbox.ui.multiwindow;

import android.view.animation.Interpolator;

class EaseOutInterpolator implements Interpolator {
    private float tension = 0.0f;

    public EaseOutInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1;
    }

}
