/*
 * Reads a number from a text field and dials a USSD request with it through an ACTION_CALL intent,
 * then shows reply text from "MY_ACTION" broadcasts in nezamResult. The receiver lives from
 * onCreate to onDestroy.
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

public class NezamActivity extends ActionBarActivity{

    private TextView nezamResult;
    private UpdateReceiver updateReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nezam);

        ActionBar mActionBar = getSupportActionBar();

        TextView nezamCaption = (TextView) findViewById(R.id.nezamcaption);
        Button nezamSearchButton = (Button) findViewById(R.id.nezamsearch_button);
        nezamResult = (TextView) findViewById(R.id.nezamResult);

        // get nezam number text from user:
        final EditText queryNezam = (EditText) findViewById(R.id.nezamquerytext);

        //custom font
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/BKoodkBd.ttf");

        nezamCaption.setTypeface(tf);
        nezamSearchButton.setTypeface(tf);
        nezamResult.setTypeface(tf);

        mActionBar.setDisplayHomeAsUpEnabled(true);

        updateReceiver = new UpdateReceiver();
        // Any "MY_ACTION" broadcast updates nezamResult until onDestroy unregisters this receiver.
        registerReceiver(updateReceiver,new IntentFilter("MY_ACTION"));

        nezamSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The field text is inserted as typed between the fixed prefix and an encoded "#".
                // For input "1234" the URI is "tel:*193*193193*3*1234%23". Encoding matters
                // because a raw "#" would be parsed as a fragment.
                String encodedHash = Uri.encode("#");
                startActivityForResult(new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:*193*193193*3*" + queryNezam.getText() + encodedHash)), 1);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // If the Up target is missing from the task, a new back stack is built and this
                // activity finishes. Otherwise the task navigates up to the existing target.
                Intent upIntent = new Intent(this, MainActivity.LaunchpadSectionSargarmi.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this)
                            .addNextIntent(upIntent)
                            .startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registration in onCreate, so broadcasts stop reaching a destroyed
        // activity.
        unregisterReceiver(updateReceiver);
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("message");
            // A broadcast lacking the "message" extra sets null, which clears the view.
            nezamResult.setText(result);
        }
    }

}
