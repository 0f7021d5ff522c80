/*
 * Cancels the stored "card_walkoff" push task for one card. It serializes the card id as JSON and
 * scans the tasks with that name for a row whose data equals that text. If one matches, it removes
 * the card's push message, the timer task keyed by the task id, and the task row.
 */
package com.baidu.searchbox.intelligentcard;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.searchbox.ManagedTimerTask;
import com.baidu.searchbox.TimerServiceManager;
import com.baidu.searchbox.database.TaskControl;
import com.baidu.searchbox.push.PushMessageManager;
import com.baidu.searchbox.push.task.PushTaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

class CardWalkoffRunnable implements Runnable {

    final CardJSInterface jsInterface;

    final String cardId;

    CardWalkoffRunnable(CardJSInterface jsInterface, String cardId) {
        this.jsInterface = jsInterface;
        this.cardId = cardId;
    }

    @Override
    public void run() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // Row data must equal this serialization exactly; for card id "42" it is
            // {"card_id":"42"}.
            data.put("card_id", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataEx = null;
        if (data != null) {
            dataEx = data.toString();
        }
        boolean found = false;
        String taskId = null;
        if (!TextUtils.isEmpty(dataEx)) {
            // look for the walk-off push task that belongs to this card
            Cursor cursor = TaskControl.getInstance(jsInterface.mContext).queryTasksByName(
                    "card_walkoff");
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndexOrThrow(TaskControl.PushTask.data
                        .name());
                int taskIdColumn = cursor.getColumnIndexOrThrow(TaskControl.PushTask.task_id
                        .name());
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop does
                // not run and nothing is removed.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String rowData = cursor.getString(dataColumn);
                    // Only the first matching row is used.
                    if (TextUtils.equals(rowData, dataEx)) {
                        taskId = cursor.getString(taskIdColumn);
                        found = true;
                        break;
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        if (found) {
            PushMessageManager.getInstance().removeMessage(jsInterface.mContext, cardId, 1);
            if (!TextUtils.isEmpty(taskId)) {
                // The timer task is looked up by a key built from the task id, and removal is
                // skipped when no task has that name.
                String taskName = PushTaskScheduler.getInstance().buildTimerKey(taskId);
                TimerServiceManager timerManager = TimerServiceManager.getInstance(jsInterface.mContext);
                ManagedTimerTask task = timerManager.findTaskByName(taskName);
                if (task != null) {
                    timerManager.removeTask(task);
                }
            }
            TaskControl.getInstance(jsInterface.mContext).deleteTaskById(taskId);
        }
    }

}
