// Stand-in for RxPermissions 0.9 on RxJava 1 (com.tbruyelle.rxpermissions:rxpermissions), which no registry here serves: only the members the app calls.
package com.tbruyelle.rxpermissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import rx.Subscriber;

/**
 * Headless fragment (tag "RxPermissions") that asks the system and hands each answer to the
 * subscriber waiting for it.
 */
public class RxPermissionsFragment extends Fragment {

    private final SparseArray<Subscriber<? super Boolean>> waiting = new SparseArray<>();
    private int nextCode = 42;

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    void request(String[] permissions, Subscriber<? super Boolean> subscriber) {
        int code = nextCode++;
        waiting.put(code, subscriber);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Subscriber<? super Boolean> subscriber = waiting.get(requestCode);
        if (subscriber == null) {
            return;
        }
        waiting.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        subscriber.onNext(granted);
        subscriber.onCompleted();
    }
}
