package com.ixrania.surfie;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.AuthTokenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the backend stand-in on a free localhost port, with the app's server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, (String) null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_base_url", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the example parent in the way the sign-in screen does, without the screen. */
    protected JsonObject signIn() {
        JsonObject account = server.state().accountByEmail("parent@example.com");
        IxraniaAccountManager manager = IxraniaAccountManager.getInstance();
        manager.setAccount("parent@example.com");
        manager.setUserNameAndPassword("parent@example.com", "secret1");
        manager.setAccountId(account.get("accountId").getAsString());
        AuthTokenManager.getInstance().setToken(app, server.state().tokenFor(account));
        return account;
    }

    /** Runs the main looper until the app's requests are answered and the condition holds. */
    protected void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pendingRequests() == 0 && condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected void settle() throws Exception {
        await(() -> true);
    }

    /** The home screen; its first children request needs the clock past 2 s (it drops calls within 2 s of 0). */
    protected FamilyOverviewActivity home() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        FamilyOverviewActivity home = Robolectric.buildActivity(FamilyOverviewActivity.class).setup().get();
        settle();
        return home;
    }

    static int pendingRequests() throws Exception {
        Object queue = Communicator.getInstance().getRequestQueue();
        Field f = queue.getClass().getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        Collection<?> current = (Collection<?>) f.get(queue);
        synchronized (current) {
            return current.size();
        }
    }
}
