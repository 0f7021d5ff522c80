package com.baidu.searchbox.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical volume bar. The filled part shows the sound index out of the stream's maximum; a
 * change of the index, by touch, by receiver or by setmSoundIndex, goes to the listener.
 */
public class SoundSeekBar extends View {
    private static final int VOLUME_UP = 1;
    private static final int VOLUME_DOWN = 2;

    private int mAudioManagerMaxVolume = 15;
    private int mSoundIndex;
    private PositionListener listener;
    private final Paint paint = new Paint();

    public SoundSeekBar(Context context) {
        super(context);
    }

    public SoundSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAudioManagerMaxVolume(int max) {
        mAudioManagerMaxVolume = max > 0 ? max : 1;
        invalidate();
    }

    public int getmSoundIndex() {
        return mSoundIndex;
    }

    public void setmSoundIndex(int index) {
        index = Math.max(0, Math.min(index, mAudioManagerMaxVolume));
        if (index != mSoundIndex) {
            mSoundIndex = index;
            invalidate();
            if (listener != null) {
                listener.onPosition(index);
            }
        }
    }

    public void setOnSoundChangeListening(PositionListener l) {
        listener = l;
    }

    /**
     * 1 raises and 2 lowers the index by one step.
     */
    public void receiver(int key) {
        if (key == VOLUME_UP) {
            setmSoundIndex(mSoundIndex + 1);
        } else if (key == VOLUME_DOWN) {
            setmSoundIndex(mSoundIndex - 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight();
        if (height > 0) {
            float y = Math.max(0, Math.min(event.getY(), height));
            setmSoundIndex(Math.round((height - y) * mAudioManagerMaxVolume / height));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, h - h * mSoundIndex / mAudioManagerMaxVolume, w, h, paint);
    }
}
