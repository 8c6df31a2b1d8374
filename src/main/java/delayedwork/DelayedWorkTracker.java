/*
 * Delays handing a work item to the greedy scheduler until its next run time, keeping at most one
 * pending runnable per work id. schedule cancels any earlier runnable for the same id before
 * posting a new one through the runnable scheduler, and cancel removes and cancels it. Both
 * methods share the map from id to runnable.
 */
package delayedwork;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.impl.model.WorkSpec;

public class DelayedWorkTracker {

    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    final GreedyScheduler mScheduler;
    private final RunnableScheduler mAlarmManager;
    private final Map mRunnables;

    public DelayedWorkTracker(GreedyScheduler scheduler, RunnableScheduler alarmManager) {
        mScheduler = scheduler;
        mAlarmManager = alarmManager;
        mRunnables = new HashMap();
    }

    public void schedule(final WorkSpec workSpec) {
        // Replacing the earlier runnable instead of adding another means rescheduling the same id
        // never leaves two runnables queued.
        Runnable runnable = (Runnable) mRunnables.remove(workSpec.id);
        if (runnable != null) {
            mAlarmManager.cancel(runnable);
        }

        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s", workSpec.id));
                mScheduler.schedule(workSpec);
            }
        };

        mRunnables.put(workSpec.id, wrapper);
        long now = System.currentTimeMillis();
        // The delay is the next run time minus now, in milliseconds; for example, a next run 5,000
        // ms ahead gives a delay of 5000.
        long delay = workSpec.calculateNextRunTime() - now;
        mAlarmManager.scheduleWithDelay(delay, wrapper);
    }

    public void cancel(String workSpecId) {
        // For an unknown id, remove returns null and nothing is cancelled.
        Runnable runnable = (Runnable) mRunnables.remove(workSpecId);
        if (runnable != null) {
            mAlarmManager.cancel(runnable);
        }
    }
}
