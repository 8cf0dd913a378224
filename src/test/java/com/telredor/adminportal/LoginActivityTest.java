/*
 * Drives LoginActivity under Robolectric against a local PortalServer that is started before each
 * test and stopped after it. signIn builds a fresh activity, fills the three fields, taps the
 * button and polls the main looper until a toast appears or the activity finishes. The tests then
 * check which values land in the loginData preferences, which toast or field error shows, and
 * whether WebviewActivity is started next.
 */
package com.telredor.adminportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import campusportal.PortalServer;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HttpsServer portal;

    /**
     * This is the file and mode (0, private) that WebviewActivity reads, so tests can seed it
     * beforehand and inspect it afterwards.
     */
    private final SharedPreferences loginData = RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0);

    /** Started inside the sandbox, so that its TLS is Conscrypt's like the app's. */
    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start();
    }

    @After
    public void stopPortal() {
        // A delay of 0 stops without waiting for open exchanges and frees port 443 for the next
        // test's start.
        portal.stop(0);
    }

    @Test
    public void signInStoresReplyAndOpensPortal() throws Exception {
        LoginActivity activity = signIn("TEL02", "9800000002", "secret2");
        assertEquals("TEL02", loginData.getString("sid", null));
        assertEquals("9800000002", loginData.getString("email", null));
        assertEquals("secret2", loginData.getString("password", null));
        // campus_tel02 and 12 are not typed in; they arrive in the portal's reply for this
        // account.
        assertEquals("campus_tel02", loginData.getString("db", null));
        assertEquals("12", loginData.getString("cid", null));
        assertEquals(WebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedSignInsStoreNothing() throws Exception {
        // Empty fields are refused before any request: each field gets its own error and no toast
        // is shown.
        LoginActivity activity = signIn("", "", "");
        assertEquals("School ID is required!", ((EditText) activity.findViewById(R.id.school_Id)).getError().toString());
        assertEquals("Mobile No is required!", ((EditText) activity.findViewById(R.id.user_Mail)).getError().toString());
        assertEquals("Password is required!", ((EditText) activity.findViewById(R.id.user_Pass)).getError().toString());
        assertNull(ShadowToast.getLatestToast());

        // The portal replies Invalid School for an unknown ID and Invalid User for a wrong mobile
        // or password; the toasts checked here are what the activity shows for those two replies.
        signIn("TEL09", "9800000001", "secret1");
        assertEquals("Invalid School ID", ShadowToast.getTextOfLatestToast());
        activity = signIn("TEL01", "9800000001", "secret2");
        assertEquals("Invalid Mobile No or Password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        portal.removeContext("/campus/admin-pre-login.php");
        // Swaps the sign-in handler for one that answers 200 with no body (length -1); the
        // activity must stay open on that empty reply.
        portal.createContext("/campus/admin-pre-login.php", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        assertFalse(signIn("TEL01", "9800000001", "secret1").isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the attempt ends in the no-connection toast, and db is still null
        // after every refused attempt in this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn("TEL01", "9800000001", "secret1");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(loginData.getString("db", null));
    }

    @Test
    public void rememberedSignInOpensPortal() {
        // Only db is seeded: a stored db alone is enough for the login screen to skip the form and
        // open WebviewActivity.
        loginData.edit().putString("db", "campus_tel01").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(WebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void portalShowsStoredSignIn() {
        loginData.edit().putString("sid", "TEL01").putString("email", "9800000001").putString("password", "secret1")
                .putString("db", "campus_tel01").putString("cid", "7").commit();
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        // The expected string lists the parameters in the order pageUrl appends them, so
        // reordering them breaks this exact match.
        assertEquals("https://appx.campus-portal.example/campus/admin-login.php"
                        + "?school_Id=TEL01&mail=9800000001&pass=secret1&db=campus_tel01&cid=7",
                shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** Types a sign-in into the login form, taps btn_login and waits a little for the portal's reply. */
    private static LoginActivity signIn(String schoolId, String mail, String pass) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.school_Id)).setText(schoolId);
        ((EditText) activity.findViewById(R.id.user_Mail)).setText(mail);
        ((EditText) activity.findViewById(R.id.user_Pass)).setText(pass);
        // Counting toasts instead of reading the latest one lets the loop tell a new toast from
        // one left by an earlier signIn in the same test.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btn_login).performClick();
        // Up to 100 rounds of 50 ms, about 5 seconds; each round idles the main looper so the
        // reply can be delivered there, and the loop exits early on a new toast or finish.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
