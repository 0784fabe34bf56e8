/*
 * Checks both storage permissions and, if either is missing, shows the system prompt. The listener
 * runs at once when both are already held, or after the prompt once both are held; otherwise a
 * short toast appears. isGranted is the single test used both before and after the prompt.
 */
package com.valtavia.helper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Asks for storage read and write permission and calls onPermissionGrand once both are granted.
 * The answer to the system prompt comes back through the activity's result registry, so the
 * activity needs no onRequestPermissionsResult of its own.
 */
public class ReadWritePermission {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final ComponentActivity activity;
    private final View view;
    private final onPermissionListener listener;

    public ReadWritePermission(ComponentActivity activity, View view, onPermissionListener listener) {
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    public interface onPermissionListener {
        void onPermissionGrand();
    }

    public void requestPermission() {
        // Skips the prompt when both are already held, so the listener can run synchronously
        // inside this call.
        if (isGranted()) {
            listener.onPermissionGrand();
            return;
        }
        // Registers under a fixed key and launches at once. The callback ignores the
        // per-permission map and asks isGranted again, so granting only one of the two still
        // counts as a refusal and shows the toast.
        activity.getActivityResultRegistry().register("read_write_permission", new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (isGranted()) {
                    listener.onPermissionGrand();
                } else {
                    Toast.makeText(view.getContext(), "Storage permission is needed to set a picture", Toast.LENGTH_SHORT).show();
                }
            }
        }).launch(PERMISSIONS);
    }

    private boolean isGranted() {
        for (String permission : PERMISSIONS) {
            // Stops at the first permission not granted, so true needs both.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
