package com.telredor.adminportal;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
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
        if (checkAndRequestPermissions(this)) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            if (Build.VERSION.SDK_INT > 20) {
                startActivity(i, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                finish();
                return;
            }
            startActivity(i);
            finish();
        }
    }

    public static boolean checkAndRequestPermissions(Activity context) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int cameraPermission = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != 0) {
            listPermissionsNeeded.add("android.permission.CAMERA");
        }
        if (WExtstorePermission != 0) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(context, (String[]) listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
        return false;
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 101) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Camara.", 0).show();
            finish();
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Your Storage.", 0).show();
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
    }
}
