/*
 * Keeps one arbitrary object alive across configuration changes by storing it in a UI-less
 * fragment that asks to be retained, so the same instance survives activity recreation.
 */
package com.fennovel.android.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RetainFragment extends Fragment {
    // data object we want to retain
    private Object object;

    // this method is only called once for this fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag("RetainFragment");
        if (fragment == null) {
            fragment = new RetainFragment();
            // commit() is scheduled, not immediate, so a lookup by tag before it runs still
            // returns null; once it has run, later calls find this fragment.
            fm.beginTransaction().add(fragment, "RetainFragment").commit();
        }
        return fragment;
    }
}
