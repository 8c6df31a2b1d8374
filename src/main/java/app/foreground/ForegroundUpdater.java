/*
 * Moves a running WorkManager job into a foreground service without blocking the caller.
 * setForegroundAsync returns a future at once. Then, on the background executor, it looks up the
 * job's WorkSpec, refuses when that is missing or already finished, registers the foreground info
 * with the processor and starts the dispatcher service with an intent. The future ends with null
 * on success or with whatever was thrown.
 */
package app.foreground;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.UUID;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.ForegroundInfo;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class ForegroundUpdater implements androidx.work.ForegroundUpdater {

    private static final String TAG = Logger.tagWithPrefix("WMFgUpdater");

    final ForegroundProcessor foregroundProcessor;
    final WorkSpecDao workSpecDao;
    private final TaskExecutor taskExecutor;

    public ForegroundUpdater(WorkDatabase workDatabase,
                             ForegroundProcessor processor,
                             TaskExecutor workTaskExecutor) {
        this.foregroundProcessor = processor;
        this.taskExecutor = workTaskExecutor;
        // The DAO is taken once here and reused by every call.
        this.workSpecDao = workDatabase.workSpecDao();
    }

    @Override
    public ListenableFuture setForegroundAsync(final Context context,
                                          final UUID id,
                                          final ForegroundInfo foregroundInfo) {
        final SettableFuture future = SettableFuture.create();

        taskExecutor.executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancelled future skips all work; the later set(null) then has no effect,
                    // since a cancelled future keeps its outcome.
                    if (!future.isCancelled()) {
                        String workSpecId = id.toString();
                        WorkSpec workSpec = workSpecDao.getWorkSpec(workSpecId);
                        // The state must be checked before anything starts, so work that has
                        // already returned its result never gets a foreground service.
                        if (workSpec == null || workSpec.state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() "
                                    + "must complete before a ListenableWorker"
                                    + " signals completion of work by returning an "
                                    + "instance of Result.");
                        }
                        foregroundProcessor.startForeground(workSpecId, foregroundInfo);
                        Intent intent =
                                SystemForegroundDispatcher.createStartForegroundIntent(context, workSpecId,
                                        foregroundInfo);
                        context.startService(intent);
                    }
                    future.set(null);
                } catch (Throwable throwable) {
                    future.setException(throwable);
                }
            }
        });

        return future;
    }
}
