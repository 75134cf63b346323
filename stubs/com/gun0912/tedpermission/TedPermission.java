/*
 * Stand-in for TedPermission of the TedPermission 2.x library (com.gun0912.tedpermission), which
 * no registry serves. TedPermission.with(context) gives a builder; check() asks the platform
 * (ContextCompat.checkSelfPermission) about each permission and calls onPermissionGranted() when
 * all are granted, otherwise onPermissionDenied() with the missing ones. Like the library, it
 * answers later, from the main thread's queue, never inside check(). It shows no dialog and
 * requests nothing. Only the members the app calls are here.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PermissionListener listener;
        private String deniedMessage;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Kept for the call chain; with no dialog there is nothing to show it in.
         */
        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            final List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            // With no listener this stub just returns. The library throws IllegalArgumentException
            // instead.
            if (listener == null) {
                return;
            }
            final PermissionListener answer = listener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (denied.isEmpty()) {
                        answer.onPermissionGranted();
                    } else {
                        answer.onPermissionDenied(denied);
                    }
                }
            });
        }
    }
}
