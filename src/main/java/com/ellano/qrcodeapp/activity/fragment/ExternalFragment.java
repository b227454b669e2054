/*
 * Supplies a fragment whose view is the inflated pay_external layout, with no state or behaviour
 * of its own.
 */
package com.ellano.qrcodeapp.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ellano.qrcodeapp.R;

public class ExternalFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passes false so that the fragment manager, not the inflater, attaches the view to the
        // container.
        View view = inflater.inflate(R.layout.pay_external, container, false);

        return view;


    }
}
