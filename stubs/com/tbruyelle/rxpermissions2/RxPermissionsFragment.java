/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): headless fragment that
 * sends the system permission request and runs the waiting callback when the answer comes back.
 */
package com.tbruyelle.rxpermissions2;

import android.util.SparseArray;

@SuppressWarnings("deprecation")
public class RxPermissionsFragment extends android.app.Fragment {
    private final SparseArray<Runnable> pending = new SparseArray<>();
    private int nextRequestCode = 42;

    public RxPermissionsFragment() {
    }

    void ask(String[] permissions, Runnable onAnswer) {
        int requestCode = nextRequestCode++;
        pending.put(requestCode, onAnswer);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable onAnswer = pending.get(requestCode);
        if (onAnswer != null) {
            pending.remove(requestCode);
            onAnswer.run();
        }
    }
}
