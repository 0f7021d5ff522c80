package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page load bar. The shown progress creeps ahead of the real progress up to 90 while the page
 * loads, runs to 100 on finish() and then hides.
 */
public class FakeProgressBar extends View {

    private static final int FRAME_DELAY = 30;
    private static final int CREEP_LIMIT = 90;

    private int progress;
    private int fakeProgress;
    private boolean finishing;
    private final Paint paint = new Paint();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public FakeProgressBar(Context context) {
        super(context);
        paint.setColor(0xFF2E7BD6);
    }

    public FakeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E7BD6);
    }

    public int getFakeProgress() {
        return fakeProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        schedule();
    }

    public void restart() {
        finishing = false;
        fakeProgress = 0;
        invalidate();
        schedule();
    }

    public void finish() {
        finishing = true;
        schedule();
    }

    public void hide() {
        removeCallbacks(tick);
        finishing = false;
        progress = 0;
        fakeProgress = 0;
        setVisibility(View.GONE);
    }

    private void schedule() {
        removeCallbacks(tick);
        postDelayed(tick, FRAME_DELAY);
    }

    private void step() {
        int target = finishing ? 100 : Math.max(progress, CREEP_LIMIT);
        if (fakeProgress < target) {
            int delta = finishing || fakeProgress < progress
                    ? Math.max(1, (target - fakeProgress) / 4) : 1;
            fakeProgress = Math.min(target, fakeProgress + delta);
            invalidate();
            postDelayed(tick, FRAME_DELAY);
        } else if (finishing) {
            hide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * fakeProgress / 100f, getHeight(), paint);
    }
}
