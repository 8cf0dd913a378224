/*
 * Checks camera and external storage write permissions and forwards to LoginActivity once both are
 * granted. checkAndRequestPermissions returns true when none are missing; otherwise it requests
 * the missing ones under code 101 and returns false, leaving this activity open until
 * onRequestPermissionsResult. That callback checks both permissions again instead of reading
 * grantResults, and finishes with a toast if either is still denied.
 */
package com.telredor.adminportal;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 200;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a request is made, nothing happens here and the flow continues in
        // onRequestPermissionsResult.
        if (checkAndRequestPermissions(this)) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            // The scene transition is passed only on Lollipop and later; both paths finish so Back
            // does not return here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                finish();
                return;
            }
            startActivity(i);
            finish();
        }
    }

    public static boolean checkAndRequestPermissions(Activity context) {
        int storagePermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int cameraPermission = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Camera is added before storage, so the request lists them in that order; for example,
        // both missing gives a two-element array.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.CAMERA");
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        return false;
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored, leaving the activity open.
        if (requestCode != REQUEST_ID_MULTIPLE_PERMISSIONS) {
            return;
        }
        // Camera is checked first, so if both are denied only the camera toast appears before
        // finishing.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Camara.", Toast.LENGTH_SHORT).show();
            finish();
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // No transition animation is used on this path, unlike onCreate.
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }
}
