/*
 * Runs under Robolectric against the real application object and checks library helpers one by
 * one: the foreground updater and delayed-work tracker, the collection factory, the package and
 * instant-app helpers, the sign-in cache backed by shared preferences, and the text measurer. Each
 * test builds its own collaborators, mostly anonymous subclasses that record what they receive
 * into local lists or arrays. The tests then assert on those records rather than on any shared
 * state.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextPaint;
import androidx.work.ForegroundInfo;
import androidx.work.RunnableScheduler;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.collections.CollectionFactory;
import app.foreground.ForegroundUpdater;
import com.google.android.material.internal.TextMeasureHelper;
import com.google.android.material.resources.TextAppearance;
import delayedwork.DelayedWorkTracker;
import instantapp.InstantAppUtils;
import instantapp.PackageHelper;
import java.util.*;
import java.util.concurrent.ExecutionException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import signin.GoogleSignInCache;

/** The library parts that drive WorkManager and Material, and the collection, package and sign-in helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // ForegroundUpdater tells the processor and starts the foreground service for running work, fails for finished work.
    @Test
    public void foregroundUpdaterStartsForegroundForRunningWork() throws Exception {
        // The third argument asks for a test database kept in memory. Runnable::run makes queries
        // run on the calling thread, so the test needs no looper.
        WorkDatabase db = WorkDatabase.create(app, Runnable::run, true);
        // Two specs in different states: only the running one may go foreground.
        WorkSpec running = new WorkSpec(UUID.randomUUID().toString(), "W");
        running.state = WorkInfo.State.RUNNING;
        WorkSpec done = new WorkSpec(UUID.randomUUID().toString(), "W");
        done.state = WorkInfo.State.SUCCEEDED;
        db.workSpecDao().insertWorkSpec(running);
        db.workSpecDao().insertWorkSpec(done);
        // The stub processor records each start as id:notificationId, so the 4 from the
        // ForegroundInfo below shows up as the id followed by :4.
        List<String> started = new ArrayList<>();
        ForegroundProcessor processor = new ForegroundProcessor() {
            @Override public void startForeground(String id, ForegroundInfo info) { started.add(id + ":" + info.getNotificationId()); }
            @Override public void stopForeground(String id) {}
        };
        // A direct executor again, so setForegroundAsync has done its work by the time get()
        // returns.
        ForegroundUpdater updater = new ForegroundUpdater(db, processor, new WorkManagerTaskExecutor(Runnable::run));
        ForegroundInfo info = new ForegroundInfo(4, new Notification());

        // A successful update completes its future with null.
        assertNull(updater.setForegroundAsync(app, UUID.fromString(running.id), info).get());
        assertEquals(Collections.singletonList(running.id + ":4"), started);
        // The updater also starts a service whose intent carries the work spec id under
        // KEY_WORKSPEC_ID; Robolectric records the start instead of running the service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(running.id, service.getStringExtra("KEY_WORKSPEC_ID"));
        // Finished work fails the future, and get() wraps the IllegalStateException in an
        // ExecutionException.
        try {
            updater.setForegroundAsync(app, UUID.fromString(done.id), info).get();
            fail("finished work went foreground");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        // The failed call never reached the processor.
        assertEquals(1, started.size());
        db.close();
    }

    // DelayedWorkTracker keeps one delayed runnable per work spec, hands the spec to the scheduler, cancels.
    @Test
    public void delayedWorkTrackerSchedulesAndCancels() {
        // The fake scheduler only records: delays holds every requested delay, and pending holds
        // the runnables not yet cancelled.
        List<Runnable> pending = new ArrayList<>();
        List<Long> delays = new ArrayList<>();
        RunnableScheduler alarms = new RunnableScheduler() {
            @Override public void scheduleWithDelay(long delay, Runnable r) { delays.add(delay); pending.add(r); }
            @Override public void cancel(Runnable r) { pending.remove(r); }
        };
        List<WorkSpec> scheduled = new ArrayList<>();
        // A greedy scheduler whose schedule override only collects the specs it receives.
        GreedyScheduler greedy = new GreedyScheduler(app, null, null) {
            @Override public void schedule(WorkSpec... specs) { scheduled.addAll(Arrays.asList(specs)); }
        };
        DelayedWorkTracker tracker = new DelayedWorkTracker(greedy, alarms);
        WorkSpec spec = new WorkSpec("w1", "W");
        // With the period starting now and a 60 s initial delay, the run time is about 60000 ms
        // ahead, so the requested delay is at most that.
        spec.periodStartTime = System.currentTimeMillis();
        spec.initialDelay = 60_000;
        // Scheduling the same spec twice posts twice, yet pending ends with one entry. The second
        // call therefore cancelled the first runnable before posting its own, and delays holds two
        // entries.
        tracker.schedule(spec);
        tracker.schedule(spec);
        assertEquals(1, pending.size());
        // delays.get(1) is the second call's delay; the lower bound leaves room for time passing
        // during the test.
        assertTrue(delays.get(1) > 50_000 && delays.get(1) <= 60_000);
        // Running the posted runnable by hand is what hands the spec on to the greedy scheduler.
        pending.get(0).run();
        assertEquals(Collections.singletonList(spec), scheduled);
        // Cancelling by id removes the pending runnable through the scheduler's cancel.
        tracker.cancel("w1");
        assertTrue(pending.isEmpty());
    }

    // CollectionFactory builds read-only maps and sets; duplicates collapse, unequal arrays are refused.
    @Test
    public void collectionFactoryBuildsReadOnlyCollections() {
        // Pairs are given as key, value alternately. The repeated key a keeps its last value, 3,
        // so two entries remain.
        Map map = CollectionFactory.mapOfPairs("a", 1, "b", 2, "a", 3);
        assertEquals(2, map.size());
        assertEquals(3, map.get("a"));
        assertEquals(Collections.singletonMap("k", "v"), CollectionFactory.mapOfArrays(new Object[]{"k"}, new Object[]{"v"}));
        // Keys and values are matched by position, 1 to 4, 2 to 5 and 3 to 6, giving size 3,
        // get(1) = 4 and get(3) = 6.
        Map three = CollectionFactory.mapOfArrays(new Object[]{1, 2, 3}, new Object[]{4, 5, 6});
        assertEquals(Arrays.asList(3, 4, 6), Arrays.asList(three.size(), three.get(1), three.get(3)));
        // The duplicates 4 and 1 collapse, leaving four elements.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4)), CollectionFactory.setOfVarargs(1, 2, 3, 4, 4, 1));
        assertEquals(2, CollectionFactory.setOfVarargs("x", "y", "x").size());
        try {
            // The returned set is read-only, so add throws.
            CollectionFactory.setOfThree(1, 2, 3).add(4);
            fail("set is writable");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // One key and no values: arrays of different lengths are refused.
            CollectionFactory.mapOfArrays(new Object[]{1}, new Object[0]);
            fail("unequal arrays accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    // The instant-app and package helpers answer for this app (not instant, its label, unknown packages throw).
    @Test
    public void packageAndInstantAppHelpersAnswer() throws Exception {
        // The helper wraps the app's own context, so questions about this package are answered by
        // Robolectric's package manager.
        PackageHelper helper = new PackageHelper(app);
        assertFalse(InstantAppUtils.isInstantApp(app));
        assertFalse(helper.isCallerInstantApp());
        // The label half of the returned pair must equal the package manager's own label for this
        // app.
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()),
                helper.getAppLabelAndIcon(app.getPackageName()).first);
        assertEquals(app.getPackageName(), helper.getPackageInfo(app.getPackageName(), 0).packageName);
        // The camera permission is not granted to the test app, so the check answers denied.
        assertEquals(PackageManager.PERMISSION_DENIED, helper.checkCallingPermission("android.permission.CAMERA"));
        try {
            // An unknown package name surfaces as NameNotFoundException rather than as a null
            // label.
            helper.getApplicationLabel("no.such.package");
            fail("unknown package answered");
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    // GoogleSignInCache reads the saved default account; a broken entry reads as none.
    @Test
    public void signInCacheReadsSavedAccount() {
        GoogleSignInCache cache = GoogleSignInCache.getInstance(app);
        assertSame(cache, GoogleSignInCache.getInstance(app));
        // Fresh preferences hold no default account, so nothing is read yet.
        assertNull(cache.getSavedSignInAccount());
        // The default entry names account id 7, and the account itself is stored as JSON under a
        // key built from that id.
        app.getSharedPreferences("com.google.android.gms.signin", 0).edit().putString("defaultGoogleSignInAccount", "7")
                .putString("googleSignInAccount:7", "{\"id\":\"7\",\"email\":\"e@x\"}").commit();
        // The cache was created before this write and still finds the account, so it reads the
        // preferences when asked, not when created.
        assertEquals("e@x", cache.getSavedSignInAccount().getEmail());
        // Replacing the JSON with an unparsable string makes the read return null instead of
        // throwing.
        app.getSharedPreferences("com.google.android.gms.signin", 0).edit().putString("googleSignInAccount:7", "{broken").commit();
        assertNull(cache.getSavedSignInAccount());
    }

    // TextMeasureHelper measures text with its text appearance, tells its delegate, and keeps the width until marked stale.
    @Test
    public void textMeasurerMeasuresWithItsAppearance() {
        // A one-element array lets the anonymous delegate count onTextSizeChange calls from inside
        // its method.
        int[] notified = {0};
        TextMeasureHelper.TextDrawableDelegate delegate = new TextMeasureHelper.TextDrawableDelegate() {
            @Override public void onTextSizeChange() { notified[0]++; }
            @Override public int[] getState() { return new int[0]; }
            @Override public boolean onStateChange(int[] state) { return false; }
        };
        TextMeasureHelper measurer = new TextMeasureHelper(delegate);
        TextAppearance appearance = new TextAppearance(app, com.google.android.material.R.style.TextAppearance_MaterialComponents_Body1);
        // Setting the appearance applies its text size to the paint and notifies the delegate
        // once.
        measurer.setTextAppearance(appearance, app);
        assertSame(appearance, measurer.getTextAppearance());
        assertEquals(appearance.textSize, measurer.getTextPaint().getTextSize(), 0.01f);
        assertEquals(1, notified[0]);
        float width = measurer.getTextWidth("hello");
        // The check measures on a copy of the paint, so it does not touch the helper's own paint.
        assertEquals(new TextPaint(measurer.getTextPaint()).measureText("hello"), width, 0.01f);
        assertTrue(width > 0);
        // While the width is not stale, the kept value comes back even for a longer string, so
        // both widths are equal.
        assertEquals(width, measurer.getTextWidth("hello hello"), 0f);
        // Marking the width stale forces a new measurement, and the longer text is wider.
        measurer.setTextWidthDirty(true);
        assertTrue(measurer.getTextWidth("hello hello") > width);
        // Setting the same appearance a second time sends no further notice.
        measurer.setTextAppearance(appearance, app);
        assertEquals(1, notified[0]);
    }
}
