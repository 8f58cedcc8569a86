/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves: reads
 * the system's permission state, and asks the system through a fragment of the activity, whose
 * answer the returned Observable emits.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true when the permission is, or becomes, granted, false when the user refuses it.
     */
    public Observable<Boolean> request(String permission) {
        if (isGranted(permission)) return Observable.just(true);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Boolean> answer = PublishSubject.create();
        fragment.ask(permission, answer);
        return answer;
    }

    /**
     * Asks the system; its answer comes back to this fragment.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final Map<String, PublishSubject<Boolean>> mAnswers = new HashMap<>();

        void ask(String permission, PublishSubject<Boolean> answer) {
            mAnswers.put(permission, answer);
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Boolean> answer = mAnswers.remove(permissions[i]);
                if (answer != null) {
                    answer.onNext(i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    answer.onComplete();
                }
            }
        }
    }
}
