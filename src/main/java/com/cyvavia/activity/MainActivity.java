/*
 * Shows a launchpad of buttons and opens the matching query screen when one is tapped. On a fresh
 * start, onCreate adds the LaunchpadSectionSargarmi fragment. The fragment inflates the launchpad
 * layout and wires each button to the activity at the same index in a parallel array.
 */
package com.cyvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvavia.ussdinterceptor.R;

public class MainActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a second launchpad over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LaunchpadSectionSargarmi())
                    .commit();
        }
    }

    public static class LaunchpadSectionSargarmi extends Fragment {

        /**
         * BUTTONS and SCREENS are parallel: entry i of one goes with entry i of the other, so both
         * must keep the same order and length.
         */
        private static final int[] BUTTONS = {R.id.taki_button, R.id.car_button, R.id.nezam_button,
                R.id.govahiname_button, R.id.motor_button, R.id.nerkh_button, R.id.address_button};
        private static final Class<?>[] SCREENS = {TakiActivity.class, CarActivity.class, NezamActivity.class,
                GovahinameActivity.class, MotorActivity.class, NerkhActivity.class, AddressActivity.class};

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.launchpad, container, false);
            for (int i = 0; i < BUTTONS.length; i++) {
                // A final copy is needed so the anonymous listener captures this iteration's class
                // rather than the loop index.
                final Class<?> screen = SCREENS[i];
                rootView.findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), screen));
                    }
                });
            }
            return rootView;
        }
    }

}
