package com.eldevik.process7newsport.page00newplansport;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevik.strength.R;

/**
 * Pause screen shown over the sport screen; its button hands the click back to the activity,
 * which resumes the session.
 */
public class NewPauseFragment extends Fragment implements View.OnClickListener {

    /**
     * The hosting activity must implement this to receive the button click.
     */
    public interface OnPauseOnClick {
        void onPauseButtonClick();
    }

    private OnPauseOnClick pauseCallback;

    public NewPauseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement OnPauseOnClick; otherwise this cast throws
        // ClassCastException on attach.
        pauseCallback = (OnPauseOnClick) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pause, container, false);
        rootView.findViewById(R.id.ButtonPauseButton).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Set in onAttach, which runs before the view and its button exist.
        pauseCallback.onPauseButtonClick();
    }
}
