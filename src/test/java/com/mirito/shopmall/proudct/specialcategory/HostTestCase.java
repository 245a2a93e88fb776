package com.mirito.shopmall.proudct.specialcategory;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiupi.router.EjiupiRouter;
import com.ejiupi2.backend.BackendServer;
import com.landingtech.tools.utils.AppConfig;
import com.yjp.analytics.YJPAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does what the host does before a test: the host app stand-in has already run (Robolectric starts
 * the manifest's application); this starts the backend stand-in on a free port and points the
 * host's setting at it. Async replies are awaited by idling the main looper in a bounded loop.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {
    protected BackendServer backend;

    @Before
    public void startBackend() {
        // Port 0 lets the system pick a free port, so the real address is only known through
        // getBaseUrl.
        backend = BackendServer.start(0);
        // commit rather than apply, so the URL is written before the first request reads it.
        AppConfig.getInstance().getPreferences().edit().putString("api_base_url", backend.getBaseUrl()).commit();
        // Events and routes are kept across tests; clearing them makes "latest event" and "latest
        // route" lookups see only this test's.
        YJPAgent.getEvents().clear();
        EjiupiRouter.getNavigatedRoutes().clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The module's router service, as the host reaches it. */
    protected SpeciaCategoryService service() {
        return EjiupiRouter.getService(SpeciaCategoryService.class);
    }

    /**
     * Only Integer, Boolean and String values are handled; any other type fails the String cast.
     */
    protected void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = AppConfig.getInstance().getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    protected void waitUntil(BooleanSupplier condition) {
        // 500 rounds of a 20 ms sleep give the ten-second bound, and idling time adds to it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more so that a late success still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets pending requests finish: idles until the main looper stays empty for a while. */
    protected void settle() {
        // This always runs 15 rounds of 30 ms, about half a second, whether or not anything is
        // pending.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a request straight at the backend, as another device would, and returns its reply. */
    protected String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here when the reply has an error status.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Texts of the visible TextViews under a view, in tree order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Hidden branches are skipped whole, so a visible child under a GONE or INVISIBLE parent
        // is not listed.
        if (v != null && v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
