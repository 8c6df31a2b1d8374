/*
 * Exercises the account client library under Robolectric: binder stubs and proxies, parcelable
 * config and event types written and read back in order through one parcel, and the singleton
 * config manager. It also covers the null-tolerant object helpers, a scoped client connected on
 * the main looper, and two intent starters. The tests share no state except ConfigManager's single
 * instance, which its test first resets with null.
 */
package app.account.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import app.api.ApiListeners;
import app.parcel.ParcelWriter;
import app.wrapper.ObjectWrapper;
import com.google.android.gms.common.api.Scope;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The account client library parts (binders, telemetry parcels, ConfigManager, ScopedClient, starters). */
@RunWith(RobolectricTestRunner.class)
public class AccountClientTest {

    // An account accessor answers getAccount through a binder call; an object wrapper finds itself again.
    @Test
    public void accessorAndWrapperRoundTripThroughBinder() throws Exception {
        // A local stub: asInterface on its own binder finds the stub itself. A proxy built over
        // the same stub must come back with an equal account.
        IAccountAccessor.AccountAccessorStub stub = new IAccountAccessor.AccountAccessorStub() {
            @Override public Account getAccount() { return new Account("a@b.c", "com.google"); }
        };
        assertSame(stub, IAccountAccessor.AccountAccessorStub.asInterface(stub.asBinder()));
        assertEquals(new Account("a@b.c", "com.google"), new AccountAccessorProxy(stub).getAccount());

        // An empty anonymous Stub is enough, because asInterface on its own binder returns the
        // local object.
        ObjectWrapper.Stub wrapper = new ObjectWrapper.Stub() {};
        assertSame(wrapper, ObjectWrapper.Stub.asInterface(wrapper.asBinder()));
        // A plain Binder carries no local interface, so asInterface wraps it in a proxy that hands
        // back the same binder.
        Binder remote = new Binder();
        ObjectWrapper proxy = ObjectWrapper.Stub.asInterface(remote);
        assertNotSame(wrapper, proxy);
        assertSame(remote, proxy.asBinder());
        // A null binder gives a null interface.
        assertNull(ObjectWrapper.Stub.asInterface(null));
    }

    // Config, event batch (with null name/tag and a null list) write and read back; unknown fields are skipped.
    @Test
    public void parcelablesWriteAndReadBack() {
        // One parcel holds, in order, a config, a two-event batch, a batch with no item list and a
        // hand-built object. Reading must follow the same order.
        Parcel p = Parcel.obtain();
        new ClientConfig(3, true, false, 7, 9).writeToParcel(p, 0);
        EventBatch batch = new EventBatch(5, null);
        batch.addItem(new ClientEvent(1, 2, 3, 4L, 5L, "n", null, 8, 9));
        batch.addItem(new ClientEvent(1, 2, 3, 4L, 5L, null, "t", 8, 9));
        batch.writeToParcel(p, 0);
        new EventBatch(6, null).writeToParcel(p, 0);
        // The hand-built object has field 99, which ClientConfig does not know, and then field 1
        // set to 4. The reader skips 99 and takes 4 as the version.
        int header = ParcelWriter.beginObject(p);
        ParcelWriter.writeInt(p, 99, 1);
        ParcelWriter.writeInt(p, 1, 4);
        ParcelWriter.finishObject(p, header);
        // Rewind before reading; each createFromParcel advances past one object.
        p.setDataPosition(0);

        ClientConfig c = ClientConfig.CREATOR.createFromParcel(p);
        // The constructor arguments map, in order, to version, allowed, verbose, limit and
        // timeout.
        assertEquals(Arrays.asList(3, true, false, 7, 9),
                Arrays.asList(c.getVersion(), c.isAllowed(), c.isVerbose(), c.getLimit(), c.getTimeout()));
        EventBatch read = EventBatch.CREATOR.createFromParcel(p);
        assertEquals(5, read.getId());
        assertEquals(2, read.getItems().size());
        // Events are compared by their marshalled bytes, so the null name in one event and the
        // null tag in the other must both survive.
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(bytes((ClientEvent) batch.getItems().get(i)), bytes((ClientEvent) read.getItems().get(i)));
        }
        EventBatch empty = EventBatch.CREATOR.createFromParcel(p);
        assertEquals(6, empty.getId());
        // A batch written with a null list reads back as null, not as an empty list.
        assertNull(empty.getItems());
        assertEquals(4, ClientConfig.CREATOR.createFromParcel(p).getVersion());
        p.recycle();
    }

    /**
     * Writes one event into a fresh parcel and returns its raw bytes; the parcel is recycled
     * before returning.
     */
    private static byte[] bytes(ClientEvent event) {
        Parcel p = Parcel.obtain();
        event.writeToParcel(p, 0);
        byte[] out = p.marshall();
        p.recycle();
        return out;
    }

    // ConfigManager keeps the newest config; null resets to the default (version 0).
    @Test
    public void configManagerKeepsNewestConfig() {
        // The singleton is shared by all tests, so it is first reset with null to the default,
        // whose version is 0.
        ConfigManager manager = ConfigManager.getInstance();
        assertSame(manager, ConfigManager.getInstance());
        manager.setConfig(null);
        assertEquals(0, manager.getConfig().getVersion());
        ClientConfig v2 = new ClientConfig(2, true, true, 1, 1);
        manager.setConfig(v2);
        // Version 1 is older than the kept version 2, so it is ignored and v2 stays.
        manager.setConfig(new ClientConfig(1, false, false, 0, 0));
        assertSame(v2, manager.getConfig());
        ClientConfig v3 = new ClientConfig(3, false, false, 0, 0);
        // A higher version replaces the kept one.
        manager.setConfig(v3);
        assertSame(v3, manager.getConfig());
    }

    // ObjectUtils' null-tolerant equality, ordered hashing and toString builder.
    @Test
    public void objectUtilsAnswer() {
        assertTrue(ObjectUtils.equal(null, null));
        assertFalse(ObjectUtils.equal(null, "a"));
        // Equality uses equals, not identity, so a new String with the same content counts as
        // equal.
        assertTrue(ObjectUtils.equal("a", new String("a")));
        // The hash depends on argument order, so (1, 2) and (2, 1) differ.
        assertNotEquals(ObjectUtils.hashCode(1, 2), ObjectUtils.hashCode(2, 1));
        // The helper prints the object's simple class name, Integer for 7, and prints a null field
        // as null.
        assertEquals("Integer{a=1, b=null}", ObjectUtils.toStringHelper(7).addField("a", 1).addField("b", null).toString());
    }

    /**
     * Serves as both the connection listener and the failure listener; only onConnected is
     * recorded.
     */
    static class Listener implements ApiListeners.ConnectionListener, ApiListeners.FailureListener {
        boolean connected;
        @Override public void onConnected(Bundle hint) { connected = true; }
        @Override public void onConnectionSuspended(int cause) {}
        @Override public void onConnectionFailed(int errorCode) {}
    }

    // ScopedClient shows its scopes once connected, refuses expanded scopes and null listeners.
    @Test
    public void scopedClientConnectsWithItsScopes() {
        Set<Scope> requested = new HashSet<>(Arrays.asList(new Scope("a"), new Scope("b")));
        ClientSettings settings = new ClientSettings(new Account("x", "y"), requested, "n");
        Listener listener = new Listener();
        ScopedClient client = new ScopedClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), 1, settings,
                listener, listener) {};
        assertEquals(new Account("x", "y"), client.getAccount());
        assertTrue(client.getScopes().isEmpty());
        assertEquals(requested, client.getRequiredScopes());
        // The connection is reported on the main looper, hence the idle before checking the
        // listener.
        client.connect();
        ShadowLooper.idleMainLooper();
        assertTrue(listener.connected);
        assertEquals(requested, client.getScopes());
        try {
            new ScopedClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), 1, settings,
                    listener, listener) {
                // A resolveScopes result outside the requested set makes the constructor throw.
                @Override protected Set resolveScopes(Set r) { return Collections.singleton(new Scope("c")); }
            };
            fail("expanded scopes accepted");
        } catch (IllegalStateException expected) {
        }
        try {
            // A null connection listener is rejected at construction.
            new ScopedClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), 1, settings,
                    null, listener) {};
            fail("null listener accepted");
        } catch (NullPointerException expected) {
        }
    }

    // The starters start their intent (activity: its request code, launcher: code 2); no intent starts nothing.
    @Test
    public void startersStartTheirIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent("resolve");
        // With no intent, start does nothing, so only the second starter is recorded.
        new ActivityStarter(null, activity, 5).start();
        new ActivityStarter(intent, activity, 5).start();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertSame(intent, started.intent);
        assertEquals(5, started.requestCode);
        // Exactly one activity was started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        List<Integer> codes = new ArrayList<>();
        // The fragment starter passes code 2 to its callback instead of its own 7; with a null
        // intent the callback is never called.
        new FragmentStarter(null, (i, code) -> codes.add(code), 7).start();
        new FragmentStarter(intent, (i, code) -> codes.add(code), 7).start();
        assertEquals(Collections.singletonList(2), codes);
    }
}
