/*
 * Callbacks for a scale gesture: its start, each scale step with factor and focal point, and its
 * end.
 */
package com.baidu.searchbox.gallery;

public interface GestureListener2 {

    public void onScaleBegin();

    public void onScale(float scale, float focusX, float focusY);

    public void onScaleEnd();

}
