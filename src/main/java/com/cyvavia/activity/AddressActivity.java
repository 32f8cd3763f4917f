/*
 * Lets the user type one value and, when the button is pressed, places a call to a star-and-hash
 * service code built from a fixed prefix, that value and a trailing hash. Replies are expected as
 * "MY_ACTION" broadcasts, and an inner receiver writes their "message" extra into the result view.
 * The receiver is registered in onCreate and unregistered in onDestroy, so it lives exactly as
 * long as the activity. The Up button returns to the launchpad section of the main activity.
 */
package com.cyvavia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavia.ussdinterceptor.R;

public class AddressActivity extends ActionBarActivity {

    /**
     * Held so that onDestroy unregisters the very instance that onCreate registered.
     */
    private UpdateReceiver updateReceiver;
    /**
     * A field rather than a local because the receiver writes to it long after onCreate returns.
     */
    private TextView addressResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);
        final ActionBar actionBar = getSupportActionBar();
        TextView addressCaption = (TextView) findViewById(R.id.addresscaption);
        TextView addressHelp = (TextView) findViewById(R.id.addresshelp);
        Button addressSearchButton = (Button) findViewById(R.id.addresssearch_button);
        addressResult = (TextView) findViewById(R.id.addressResult);
        final EditText queryAddress = (EditText) findViewById(R.id.addressquerytext);

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/BKoodkBd.ttf");

        addressCaption.setTypeface(tf);
        addressSearchButton.setTypeface(tf);
        addressHelp.setTypeface(tf);
        addressResult.setTypeface(tf);

        actionBar.setDisplayHomeAsUpEnabled(true);

        updateReceiver = new UpdateReceiver();
        // Every activity in this package registers for this same action, so a broadcast reaches
        // each open query screen and sets its result text.
        registerReceiver(updateReceiver, new IntentFilter("MY_ACTION"));

        addressSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A bare '#' would start a URI fragment and be cut off by Uri.parse, so it is sent
                // as "%23" to stay part of the number.
                String encodedHash = Uri.encode("#");
                // The typed text goes in as typed, with no check; for example, entering 1234 gives
                // tel:*193*193193*7*1234%23. ACTION_CALL places the call directly instead of
                // opening the dialer, which requires the call permission.
                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:*193*193193*7*"
                                + queryAddress.getText()
                                + encodedHash));
                startActivityForResult(dialIntent, 1);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, MainActivity.LaunchpadSectionSargarmi.class);
                // When this activity runs in another app's task, a back stack holding the parent
                // is rebuilt and this activity finishes; otherwise the existing parent is brought
                // back.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("message");
            addressResult.setText(result);
        }

    }

}
