package com.welverex.majiabao.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for the permission the picture picker needs (reading the device's pictures). The callback
 * gets success at once when it is already granted; otherwise the system asks the user and the
 * answer arrives through a small fragment without a view, so the activity needs no code for it.
 */
public class PermissionUtils {
    private static final String TAG = "permission_request_fragment";
    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void applyStoragePermission(PermissionCallBack callBack) {
        // From Android 13 (TIRAMISU) pictures are read with READ_MEDIA_IMAGES. Older versions ask
        // for both storage permissions together.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When everything is already granted, success runs synchronously and no fragment is added.
        if (isGranted(permissions)) {
            callBack.success();
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        // The fragment is found again by its tag, so repeated requests reuse one fragment instead
        // of stacking them.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment before the call below, because requestPermissions
            // needs an attached fragment.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        // The callback is replaced on every call, so only the latest caller hears the answer.
        fragment.callBack = callBack;
        fragment.requestPermissions(permissions, 1);
    }

    /**
     * Every permission must be granted. A single missing one means false.
     */
    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallBack {
        void success();

        void fail();
    }

    public static class RequestFragment extends Fragment {
        PermissionCallBack callBack;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result, as when the request is interrupted, counts as denied. The request
            // code is not checked.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // A fragment recreated by the system has no callback, so its result is dropped.
            if (callBack != null) {
                if (granted) {
                    callBack.success();
                } else {
                    callBack.fail();
                }
            }
        }
    }
}
