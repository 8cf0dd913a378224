/*
 * Checks PermissionActivity, the manifest's launcher: with camera and storage already granted it
 * starts LoginActivity and finishes, otherwise it requests both under
 * REQUEST_ID_MULTIPLE_PERMISSIONS. The second test answers with denials and then with grants,
 * checking which toast a denial shows and that a denied activity finishes without starting
 * anything.
 */
package com.telredor.adminportal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The start: the manifest's launcher, permissions granted, reaches LoginActivity with its layout. */
    @Test
    public void launcherWithPermissionsOpensLogin() {
        shadowOf(app).grantPermissions(CAMERA, STORAGE);
        // The launch intent comes from the merged manifest, so this fails if another activity
        // becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PermissionActivity.class.getName(), launch.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Building LoginActivity from the very intent that was started shows the hop ends on a
        // working login layout.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void missingPermissionsAreAskedForThenAnswered() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, request.requestCode);
        // When neither permission is held, both are asked for together, camera first.
        assertArrayEquals(new String[] {CAMERA, STORAGE}, request.requestedPermissions);

        // With both missing the camera toast shows; once camera is granted, a new activity shows
        // the storage toast, so the toast names the first permission still missing.
        answer(activity, "FlagUp Requires Access to Camara.");
        shadowOf(app).grantPermissions(CAMERA);
        answer(Robolectric.buildActivity(PermissionActivity.class).setup().get(), "FlagUp Requires Access to Your Storage.");

        activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Drops any start made during creation, so the assertion below sees only the start
        // triggered by the result.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        // Storage is granted first, so both permissions are really held when the result arrives
        // with two grants (0).
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[] {0, 0});
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void answer(PermissionActivity activity, String toast) {
        shadowOf(activity).clearNextStartedActivities();
        // -1 is the denied result for each of the two permissions.
        activity.onRequestPermissionsResult(101, new String[] {CAMERA, STORAGE}, new int[] {-1, -1});
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A denial must finish without starting LoginActivity; the clear at the top keeps a start
        // from onCreate from being counted.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
