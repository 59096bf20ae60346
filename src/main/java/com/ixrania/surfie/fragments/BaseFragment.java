package com.ixrania.surfie.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrania.surfie.comm.Communicator;

/**
 * Base of the app's fragments: holds the communicator their requests go through.
 */
public abstract class BaseFragment extends Fragment {

    protected Communicator mCommunicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommunicator = Communicator.getInstance();
    }
}
