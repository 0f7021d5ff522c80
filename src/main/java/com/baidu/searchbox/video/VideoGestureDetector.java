/*
 * Turns a touch sequence into one of four outcomes (a tap, a mostly horizontal drag, a mostly
 * vertical drag or a two-finger scale) and reports its phases to a GestureStateListener, passing
 * state constants as dir. ACTION_DOWN copies the event into startEvent, and every later callback
 * receives that same start event with the current one, so listeners measure displacement from
 * touch-down rather than per-move deltas. The mode is picked only in PREPARE_STATE; afterwards
 * moves are forwarded until UP or CANCEL sends the end callback and returns to INITIAL_STATE.
 */
package com.baidu.searchbox.video;

import android.os.SystemClock;
import android.view.MotionEvent;

public class VideoGestureDetector {

    /**
     * Only INITIAL, PREPARE and the three ONGOING states persist between events; BEGIN, END and
     * CLICK_STATE are set just around a listener call, and the switch has no case for them.
     */
    private static final int INITIAL_STATE = 0;
    private static final int PREPARE_STATE = 1;
    private static final int VOLUMN_CONTROL_STATE_BEGIN = 2;
    private static final int VOLUMN_CONTROL_STATE_ONGOING = 3;
    private static final int VOLUMN_CONTROL_STATE_END = 4;
    private static final int SEEK_CONTROL_STATE_BEGIN = 5;
    private static final int SEEK_CONTROL_STATE_ONGOING = 6;
    private static final int SEEK_CONTROL_STATE_END = 7;
    private static final int SCALE_STATE_BEGIN = 8;
    private static final int SCALE_STATE_ONGOING = 9;
    private static final int SCALE_STATE_END = 10;
    // finger lifted before any gesture was recognized
    private static final int CLICK_STATE = 11;

    private int state = INITIAL_STATE;
    /**
     * A copy of the touch-down event, kept because the framework may reuse the original object
     * after dispatch.
     */
    private MotionEvent startEvent;
    /**
     * elapsedRealtime at touch-down; a second finger must arrive within 200 ms of it to start a
     * scale.
     */
    private long downTime;
    private GestureStateListener listener;

    public VideoGestureDetector(GestureStateListener listener) {
        this.listener = listener;
    }

    /**
     * Squared lengths avoid a square root; with minDistance 5, a move of (3,4) is exactly 5 and
     * does not count, while (4,4) gives 32 > 25 and does.
     */
    private boolean isDistanceExceeded(MotionEvent startEvent, MotionEvent curEvent, float minDistance) {
        float dx = curEvent.getX() - startEvent.getX();
        float dy = curEvent.getY() - startEvent.getY();
        if (dx * dx + dy * dy > minDistance * minDistance) {
            return true;
        }

        return false;
    }

    private void dispatchEvent(MotionEvent event) {
        Logger.log("VideoGestureDetector", "mState = " + state + ", getActionMasked = " + event.getActionMasked());
        switch (state) {
        case INITIAL_STATE:
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                state = PREPARE_STATE;
                startEvent = MotionEvent.obtainNoHistory(event);
                downTime = SystemClock.elapsedRealtime();

                Logger.log("VideoGestureDetector", "event down = (" + event.getX() + "," + event.getY() + ")");
            }
            break;
        case PREPARE_STATE:
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                // A later second finger is ignored and the state stays PREPARE, so the first
                // finger can still start a drag or a tap.
                if ((SystemClock.elapsedRealtime() - downTime) < 200) {
                    state = SCALE_STATE_BEGIN;
                    if (listener != null) {
                        listener.onGestureBegin(SCALE_STATE_BEGIN, startEvent);
                    }

                    state = SCALE_STATE_ONGOING;
                    if (listener != null) {
                        listener.onGestureMove(SCALE_STATE_ONGOING, startEvent, event);
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Any UP before a mode is chosen is a tap, however long the finger was held; it
                // gets only onGestureBegin, never an end call.
                state = CLICK_STATE;
                if (listener != null) {
                    listener.onGestureBegin(CLICK_STATE, startEvent);
                }

                state = INITIAL_STATE;
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Cancel before a mode is chosen drops the sequence with no callback.
                state = INITIAL_STATE;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                Logger.log(
                        "VideoGestureDetector",
                        "PREPARE_STATE Move: mStartEvent = (" + startEvent.getX() + "," + startEvent.getY()
                                + "), event = (" + event.getX() + "," + event.getY() + ")");
                // Moves within 5 pixels of the down point count as jitter and are ignored.
                if (isDistanceExceeded(startEvent, event, (float)5)) {
                    // Horizontal is tested first, so a direction passing both checks becomes the
                    // horizontal mode; one passing neither stays in PREPARE and is retested on the
                    // next move.
                    if (GestureAngleUtils.isWithinHorizontalAngle(startEvent, event, 30)) {
                        Logger.log("VideoGestureDetector", "entry horizental Mode");
                        // Begin and the first move go out back to back with the same event, so the
                        // listener gets a move as soon as the mode is chosen.
                        state = SEEK_CONTROL_STATE_BEGIN;
                        if (listener != null) {
                            listener.onGestureBegin(SEEK_CONTROL_STATE_BEGIN, startEvent);
                        }

                        state = SEEK_CONTROL_STATE_ONGOING;
                        if (listener != null) {
                            listener.onGestureMove(SEEK_CONTROL_STATE_ONGOING, startEvent, event);
                        }
                    } else if (GestureAngleUtils.isWithinVerticalAngle(startEvent, event, 30)) {
                        Logger.log("VideoGestureDetector", "entry vertical Mode");
                        state = VOLUMN_CONTROL_STATE_BEGIN;
                        if (listener != null) {
                            listener.onGestureBegin(VOLUMN_CONTROL_STATE_BEGIN, startEvent);
                        }

                        state = VOLUMN_CONTROL_STATE_ONGOING;
                        if (listener != null) {
                            listener.onGestureMove(VOLUMN_CONTROL_STATE_ONGOING, startEvent, event);
                        }
                    }
                }
            }
            break;
        case VOLUMN_CONTROL_STATE_ONGOING:
            Logger.log("VideoGestureDetector", "VOLUMN_CONTROL_STATE_ONGOING Move: mPrevent = (" + startEvent.getX()
                    + "," + startEvent.getY() + "), event = (" + event.getX() + "," + event.getY() + ")");
            // CANCEL ends the gesture like UP. Other events leave the gesture ongoing in every
            // state.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                state = VOLUMN_CONTROL_STATE_ONGOING;
                if (listener != null) {
                    listener.onGestureMove(VOLUMN_CONTROL_STATE_ONGOING, startEvent, event);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                state = VOLUMN_CONTROL_STATE_END;
                if (listener != null) {
                    listener.onGestureEnd(VOLUMN_CONTROL_STATE_END, startEvent, event);
                }

                state = INITIAL_STATE;
            }
            break;
        case SEEK_CONTROL_STATE_ONGOING:
            Logger.log("VideoGestureDetector", "SEEK_CONTROL_STATE_ONGOING Move: mPrevent = (" + startEvent.getX() + ","
                    + startEvent.getY() + "), event = (" + event.getX() + "," + event.getY() + ")");
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                state = SEEK_CONTROL_STATE_ONGOING;
                if (listener != null) {
                    listener.onGestureMove(SEEK_CONTROL_STATE_ONGOING, startEvent, event);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                state = SEEK_CONTROL_STATE_END;
                if (listener != null) {
                    listener.onGestureEnd(SEEK_CONTROL_STATE_END, startEvent, event);
                }

                state = INITIAL_STATE;
            }
            break;
        // A second finger lifting is ignored here, so scaling continues until the last finger
        // lifts or the sequence is cancelled; scale events are not logged.
        case SCALE_STATE_ONGOING:
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                state = SCALE_STATE_ONGOING;
                if (listener != null) {
                    listener.onGestureMove(SCALE_STATE_ONGOING, startEvent, event);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                state = SCALE_STATE_END;
                if (listener != null) {
                    listener.onGestureEnd(SCALE_STATE_END, startEvent, event);
                }

                state = INITIAL_STATE;
            }
            break;
        }
    }

    /**
     * Always reports the event as consumed, whatever the state or action.
     */
    public boolean onTouchEvent(MotionEvent event) {
        dispatchEvent(event);
        return true;
    }
}
