/*
 * A process-wide singleton that keeps named ManagedTimerTask objects and drives them with one
 * repeating RTC alarm broadcasting HEART_BEAT to this package. Adding a task that is already due
 * runs it at once on a five-thread pool; a one-time task run this way is not kept, and a periodic
 * one is pushed forward by its period and stored. earliestTriggerTime tracks the soonest run time,
 * and the alarm is reset only when a new task is earlier. startScheduleThread hands the manager to
 * a TimerTaskDispatcher on its own thread. Add, update and remove synchronize on the tasks list.
 */
package com.baidu.searchbox;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.android.common.logging.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TimerServiceManager {
    static final String TAG = TimerServiceManager.class.toString();

    public enum TaskType {
        ONETIME, PERIOD
    }

    /**
     * ANDing with true leaves the value equal to SearchBox.DEBUG.
     */
    static final boolean debug = SearchBox.DEBUG & true;
    public ArrayList<ManagedTimerTask> tasks;
    /**
     * Starts at Long.MAX_VALUE so that the first task scheduled always sets the alarm.
     */
    long earliestTriggerTime = Long.MAX_VALUE;
    private Context context;
    public static TimerServiceManager instance;
    private Executor executor;

    private TimerServiceManager(Context context) {
        // Keeps the application context, so the singleton does not hold the caller's activity.
        this.context = context.getApplicationContext();
        executor = Executors.newFixedThreadPool(5);
        tasks = new ArrayList<ManagedTimerTask>();
    }

    public static TimerServiceManager getInstance(Context context) {
        // The first caller's context creates the instance; context arguments from later calls are
        // ignored.
        if (instance == null) {
            instance = new TimerServiceManager(context);
        }
        return instance;
    }

    /**
     * periodInMinute is passed straight to setRepeating as the interval in milliseconds. A
     * negative runDateImm or an interval under one minute returns with no alarm change.
     */
    final void scheduleAlarm(long runDateImm, long runDate, long periodInMinute) {
        if (debug) {
            Log.d(TAG, "delay: " + runDateImm + ", triggerTime: " + runDate + ", intervalMillis: " + periodInMinute);
        }

        if (runDateImm < 0 || periodInMinute < DateUtils.MINUTE_IN_MILLIS) {
            return;
        }

        // The PendingIntent built here matches the previous one, so cancelling first leaves only
        // one heart-beat alarm.
        cancelAlarm();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC fires at the wall-clock time runDate and then every interval, without waking a
        // sleeping device.
        alarmManager.setRepeating(AlarmManager.RTC, runDate,
            periodInMinute, buildHeartBeatIntent());
    }

    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(buildHeartBeatIntent());
    }

    private PendingIntent buildHeartBeatIntent() {
        Intent intent = new Intent("com.baidu.searchbox.action.HEART_BEAT");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(context.getPackageName());
        // Request code 0 and flags 0 make every call produce a matching PendingIntent, which
        // cancelAlarm relies on.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    final void executeTask(ManagedTimerTask task) {
        // Returns immediately; the runnable runs later on one of the pool's five threads.
        executor.execute(task.runnable);

        if (debug) {
            Log.d(TAG, "execute task, " + task.name);
        }
    }

    private void scheduleAlarmFor(ManagedTimerTask task) {
        if (task.nextRunTime < earliestTriggerTime) {
            long delay = 0;
            // A task due in 10 minutes gives a 10-minute interval. One due in 20 seconds, or
            // already past, is clamped to 1 minute, which passes scheduleAlarm's minimum. A delay
            // of 0 always passes its negative check.
            long periodInMinute = Math.max(task.nextRunTime - System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            scheduleAlarm(delay, task.nextRunTime, periodInMinute);
            earliestTriggerTime = task.nextRunTime;

        }
    }

    private boolean containsTask(ManagedTimerTask task) {
        boolean contains = false;
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            ManagedTimerTask existTask = (ManagedTimerTask) iterator.next();
            // Tasks are identified by name; TextUtils.equals also treats two null names as equal.
            if (TextUtils.equals(existTask.name, task.name)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Returns the first task with that name, or null. It takes no lock itself; updateTask calls it
     * while holding the lock.
     */
    public ManagedTimerTask findTaskByName(String name) {
        ManagedTimerTask result = null;
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            ManagedTimerTask managedTimerTask = (ManagedTimerTask) iterator.next();
            if (TextUtils.equals(name, managedTimerTask.name)) {
                result = managedTimerTask;
                break;
            }
        }
        return result;
    }
    
    public void startScheduleThread() {
        if (debug) {
            Log.d(TAG, "schedule run");
        }
        // Each call starts a new thread.
        TimerTaskDispatcher dispatcher = new TimerTaskDispatcher(this);
        Thread thread = new Thread(dispatcher, "schedule");
        thread.start();
    }

    public boolean addTask(ManagedTimerTask task){
        if (null == task || null == task.runnable) {
            return false;
        }
        boolean added = false;
        synchronized (tasks) {
            // A duplicate name is rejected with false, and the new task is neither run nor stored.
            if (!containsTask(task)) {
                // Due tasks run now. A ONETIME task returns true without being stored or given an
                // alarm. A PERIOD task is re-timed to now + period (a period of 300000 means 5
                // minutes from now) and is then stored like a future task. The cast assumes every
                // PERIOD task is a PeriodTask.
                if (task.nextRunTime <= System.currentTimeMillis()) {
                    executeTask(task);

                    if (task.getTaskType() == TimerServiceManager.TaskType.PERIOD) {
                        PeriodTask periodTask = (PeriodTask) task;

                        task.nextRunTime = System.currentTimeMillis() + periodTask.getPeriod();
                    } else if(task.getTaskType() == TimerServiceManager.TaskType.ONETIME){
                        return true;
                    }
                }

                tasks.add(task);
                scheduleAlarmFor(task);
                
                added = true;
            }
        }

        return added;
    }
    
    public boolean updateTask(ManagedTimerTask task){
        if (null == task || null == task.runnable) {
            return false;
        }
        boolean updated = false;
        synchronized (tasks) {
            // The old task must be removed first because addTask rejects duplicate names; the
            // nested lock in addTask is reentrant. If no task has that name, nothing is added and
            // false is returned.
            ManagedTimerTask taskByName = findTaskByName(task.name);
            if (taskByName != null) {
                tasks.remove(taskByName);
                addTask(task);
                updated = true;
            }
        }
        return updated;
    }

    public void removeTask(ManagedTimerTask task) {
        synchronized (tasks) {
            // Removal uses list equality; the alarm and earliestTriggerTime are not touched here.
            tasks.remove(task);
        }
    }
}
