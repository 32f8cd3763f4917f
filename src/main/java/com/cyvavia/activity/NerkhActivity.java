/*
 * Lets the user pick shipment options from five spinners, enter a weight, and dial a USSD request
 * built from those choices, then shows the reply text in a result view. onCreate fills parallel
 * label lists (spinner contents) and label-to-code maps (used on click), wires the spinners
 * through MyCustomAdapter, and registers a receiver for "MY_ACTION" broadcasts. Choosing a service
 * type rebuilds the package spinner and shows or hides the dispatch-time row. The search click
 * looks up one code per spinner, concatenates them after the weight, and starts an ACTION_CALL
 * intent. The receiver is registered in onCreate and unregistered in onDestroy.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvavia.ussdinterceptor.R;
import com.cyvavia.util.MyCustomAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NerkhActivity extends ActionBarActivity {

    /**
     * Each map turns a spinner label back into its numeric code when the search button is clicked.
     * Keys must match the label strings in the matching list exactly, or the lookup finds nothing.
     */
    private Map<String, Integer> serviceTypeMap;
    private Map<String, Integer> packageTypeMap;
    private Map<String, Integer> dispatchTimeMap;
    private Map<String, Integer> destTypeMap;
    private Map<String, Integer> insuranceTypeMap;

    /**
     * Labels shown in each spinner, in display order. packageTypeValues is replaced whenever the
     * service type changes.
     */
    private ArrayList<String> serviceTypeValues;
    private ArrayList<String> packageTypeValues;
    private ArrayList<String> dispatchTimeValues;
    private ArrayList<String> destTypeValues;
    private ArrayList<String> insuranceTypeValues;

    /**
     * Written by UpdateReceiver when a "MY_ACTION" broadcast arrives.
     */
    private TextView nerkhResult;
    private UpdateReceiver updateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nerkh);

        serviceTypeMap = new HashMap<>();
        packageTypeMap = new HashMap<>();
        dispatchTimeMap = new HashMap<>();
        destTypeMap = new HashMap<>();
        insuranceTypeMap = new HashMap<>();

        ActionBar mActionBar = getSupportActionBar();

        // One typeface loaded from assets is shared by every caption, the button and the result
        // view.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/BKoodkBd.ttf");

        TextView weightCaption = (TextView) findViewById(R.id.weighttv);
        TextView serviceTypeCaption = (TextView) findViewById(R.id.servicetypetv);
        TextView packageTypeCaption = (TextView) findViewById(R.id.packagetypetv);
        TextView dispatchTimeCaption = (TextView) findViewById(R.id.dispatchtimetv);
        TextView destTypeCaption = (TextView) findViewById(R.id.desttypetv);
        TextView insuranceTypeCaption = (TextView) findViewById(R.id.insurancetypetv);

        weightCaption.setTypeface(tf);
        serviceTypeCaption.setTypeface(tf);
        packageTypeCaption.setTypeface(tf);
        dispatchTimeCaption.setTypeface(tf);
        destTypeCaption.setTypeface(tf);
        insuranceTypeCaption.setTypeface(tf);

        Button nerkhSearchButton = (Button) findViewById(R.id.nerkhsearch_button);
        Spinner serviceTypeSpinner = (Spinner) findViewById(R.id.servicetypespinner);
        Spinner packageTypeSpinner = (Spinner) findViewById(R.id.packagetypespinner);
        Spinner dispatchTimeSpinner = (Spinner) findViewById(R.id.dispatchtimespinner);
        Spinner destTypeSpinner = (Spinner) findViewById(R.id.desttypespinner);
        Spinner insuranceTypeSpinner = (Spinner) findViewById(R.id.insurancetypespinner);

        serviceTypeValues = new ArrayList<>();
        // The list order here is the spinner order, and the codes below follow it: first label 1,
        // second 2, third 3.
        serviceTypeValues.add("\u067e\u06cc\u0634\u062a\u0627\u0632");
        serviceTypeValues.add("\u0633\u0641\u0627\u0631\u0634\u06cc");
        serviceTypeValues.add("\u0648\u06cc\u0698\u0647");

        // put service type to code map
        serviceTypeMap.put("\u0648\u06cc\u0698\u0647", 3);
        serviceTypeMap.put("\u067e\u06cc\u0634\u062a\u0627\u0632", 1);
        serviceTypeMap.put("\u0633\u0641\u0627\u0631\u0634\u06cc", 2);

        packageTypeValues = new ArrayList<>();

        packageTypeValues.add("\u067e\u0627\u06a9\u062a");
        packageTypeValues.add("\u0628\u0633\u062a\u0647");

        // put package type to code map
        packageTypeMap.put("\u067e\u0627\u06a9\u062a",1);
        packageTypeMap.put("\u0628\u0633\u062a\u0647",2);
        // The map holds five package codes (1, 2, 9, 6, 5), but the spinner starts with only the
        // first two. The other three become selectable only after the service listener adds them.
        packageTypeMap.put("\u0627\u0645\u0627\u0646\u062a",9);
        packageTypeMap.put("\u06a9\u06cc\u0633\u0647 M",6);
        packageTypeMap.put("\u0645\u0637\u0628\u0648\u0639",5);

        dispatchTimeValues = new ArrayList<>();

        // All three labels must stay identical to the keys put into dispatchTimeMap below,
        // including the spaces and parentheses.
        dispatchTimeValues.add("\u0647\u0645\u0627\u0646 \u0631\u0648\u0632 (\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0627 \u0633\u0627\u0639\u062a 22)");
        dispatchTimeValues.add("\u0631\u0648\u0632 \u0628\u0639\u062f (\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0627 \u0633\u0627\u0639\u062a 10)");
        dispatchTimeValues.add("\u0631\u0648\u0632 \u0628\u0639\u062f (\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0627 \u0633\u0627\u0639\u062a 12)");

        // put dispatch time to code map
        dispatchTimeMap.put("\u0647\u0645\u0627\u0646 \u0631\u0648\u0632 (\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0627 \u0633\u0627\u0639\u062a 22)",1);
        dispatchTimeMap.put("\u0631\u0648\u0632 \u0628\u0639\u062f (\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0627 \u0633\u0627\u0639\u062a 10)",2);
        dispatchTimeMap.put("\u0631\u0648\u0632 \u0628\u0639\u062f (\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0627 \u0633\u0627\u0639\u062a 12)",3);

        destTypeValues = new ArrayList<>();

        destTypeValues.add("\u062f\u0631\u0648\u0646 \u0634\u0647\u0631\u06cc");
        destTypeValues.add("\u062f\u0631\u0648\u0646 \u0627\u0633\u062a\u0627\u0646\u06cc");
        destTypeValues.add("\u0627\u0633\u062a\u0627\u0646 \u0647\u0645\u062c\u0648\u0627\u0631");
        destTypeValues.add("\u0627\u0633\u062a\u0627\u0646 \u063a\u06cc\u0631 \u0647\u0645\u062c\u0648\u0627\u0631");

        // put destination type to code map
        destTypeMap.put("\u062f\u0631\u0648\u0646 \u0634\u0647\u0631\u06cc",1);
        // Destination codes are 1, 2, 4 and 5; no label maps to 3.
        destTypeMap.put("\u062f\u0631\u0648\u0646 \u0627\u0633\u062a\u0627\u0646\u06cc",2);
        destTypeMap.put("\u0627\u0633\u062a\u0627\u0646 \u0647\u0645\u062c\u0648\u0627\u0631",4);
        destTypeMap.put("\u0627\u0633\u062a\u0627\u0646 \u063a\u06cc\u0631 \u0647\u0645\u062c\u0648\u0627\u0631",5);

        insuranceTypeValues = new ArrayList<>();

        insuranceTypeValues.add("\u0628\u06cc\u0645\u0647 \u0639\u0627\u062f\u06cc");
        insuranceTypeValues.add("\u0648\u062c\u0647 \u0646\u0642\u062f");
        insuranceTypeValues.add("\u0627\u0648\u0631\u0627\u0642 \u0648 \u0627\u0633\u0646\u0627\u062f \u0628\u0627\u0646\u06a9\u06cc");
        insuranceTypeValues.add("\u0628\u0627\u0631 \u0627\u0646\u0628\u0648\u0647");
        insuranceTypeValues.add("\u0633\u0627\u06cc\u0631");

        // put insurance type to code map
        insuranceTypeMap.put("\u0628\u06cc\u0645\u0647 \u0639\u0627\u062f\u06cc",1);
        insuranceTypeMap.put("\u0648\u062c\u0647 \u0646\u0642\u062f",2);
        insuranceTypeMap.put("\u0627\u0648\u0631\u0627\u0642 \u0648 \u0627\u0633\u0646\u0627\u062f \u0628\u0627\u0646\u06a9\u06cc",3);
        insuranceTypeMap.put("\u0628\u0627\u0631 \u0627\u0646\u0628\u0648\u0647",4);
        insuranceTypeMap.put("\u0633\u0627\u06cc\u0631",5);

        // Each spinner gets its own adapter over the matching label list.
        MyCustomAdapter mServiceTypeAdapter = new MyCustomAdapter(this,serviceTypeValues);
        MyCustomAdapter mPackageTypeAdapter = new MyCustomAdapter(this,packageTypeValues);
        MyCustomAdapter mDispatchTimeAdapter = new MyCustomAdapter(this,dispatchTimeValues);
        MyCustomAdapter mDestTypeAdapter = new MyCustomAdapter(this,destTypeValues);
        MyCustomAdapter mInsuranceTypeAdapter = new MyCustomAdapter(this,insuranceTypeValues);
        serviceTypeSpinner.setAdapter(mServiceTypeAdapter);
        packageTypeSpinner.setAdapter(mPackageTypeAdapter);
        dispatchTimeSpinner.setAdapter(mDispatchTimeAdapter);
        destTypeSpinner.setAdapter(mDestTypeAdapter);
        insuranceTypeSpinner.setAdapter(mInsuranceTypeAdapter);

        // Runs whenever the selected service type changes. It keeps the package choices and the
        // dispatch row consistent with the chosen service.
        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = parent.getItemAtPosition(position).toString().trim();
                // A fresh list is assigned to the field rather than cleared in place, so the old
                // adapter keeps its old data and a new adapter is built below.
                packageTypeValues = new ArrayList<>();

                // Only the second service label offers all five package types. Any other service
                // falls back to the first two.
                if (selectedValue.equalsIgnoreCase("\u0633\u0641\u0627\u0631\u0634\u06cc")) {
                    packageTypeValues.add("\u067e\u0627\u06a9\u062a");
                    packageTypeValues.add("\u0628\u0633\u062a\u0647");
                    packageTypeValues.add("\u0627\u0645\u0627\u0646\u062a");
                    packageTypeValues.add("\u06a9\u06cc\u0633\u0647 M");
                    packageTypeValues.add("\u0645\u0637\u0628\u0648\u0639");
                } else {
                    packageTypeValues.add("\u067e\u0627\u06a9\u062a");
                    packageTypeValues.add("\u0628\u0633\u062a\u0647");
                }

                LinearLayout dispatchTimeL = (LinearLayout) findViewById(R.id.dispatchtimel);

                // The dispatch-time row is visible only for the third service label. While the row
                // is hidden, its spinner keeps a selection, and the click handler still reads that
                // selection into the code.
                if (selectedValue.equalsIgnoreCase("\u0648\u06cc\u0698\u0647")) {
                    dispatchTimeL.setVisibility(View.VISIBLE);
                } else {
                    dispatchTimeL.setVisibility(View.GONE);
                }

                // The package spinner gets a new adapter, so its selection returns to the first
                // entry after every service change.
                MyCustomAdapter myAdapter = new MyCustomAdapter(NerkhActivity.this, packageTypeValues);
                packageTypeSpinner.setAdapter(myAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // result textView
        nerkhResult = (TextView) findViewById(R.id.nerkhResult);

        // weight number editText
        final EditText queryWeight = (EditText) findViewById(R.id.weightet);

        nerkhSearchButton.setTypeface(tf);
        nerkhResult.setTypeface(tf);

        // Enables the Up arrow that onOptionsItemSelected handles as android.R.id.home.
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // Any broadcast with action "MY_ACTION" updates nerkhResult while this activity exists. It
        // is paired with unregisterReceiver in onDestroy.
        updateReceiver = new UpdateReceiver();
        registerReceiver(updateReceiver, new IntentFilter("MY_ACTION"));

        nerkhSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The spinners are found again by id, so the handler reads whatever adapter each
                // spinner holds at click time.
                Spinner sts = (Spinner) findViewById(R.id.servicetypespinner);
                Spinner pts = (Spinner) findViewById(R.id.packagetypespinner);
                Spinner dts = (Spinner) findViewById(R.id.dispatchtimespinner);
                Spinner destts = (Spinner) findViewById(R.id.desttypespinner);
                Spinner its = (Spinner) findViewById(R.id.insurancetypespinner);

                // Each selected label is mapped back to its code. Every code is a single digit, so
                // the five codes concatenate to exactly five characters.
                int selectedServiceType = serviceTypeMap.get(sts.getSelectedItem().toString());
                int selectedPackageType = packageTypeMap.get(pts.getSelectedItem().toString());
                int selectedDispatchTime = dispatchTimeMap.get(dts.getSelectedItem().toString());
                int selectedDestType = destTypeMap.get(destts.getSelectedItem().toString());
                int selectedInsType = insuranceTypeMap.get(its.getSelectedItem().toString());

                // The leading empty string forces string concatenation instead of integer
                // addition. Example: service 2, package 1, dispatch 1, destination 4, insurance 1
                // gives "21141", not 9.
                String theRest = "" + selectedServiceType + selectedPackageType + selectedDispatchTime + selectedDestType + selectedInsType;

                // "#" is percent-encoded to "%23" because a raw "#" would start a URI fragment and
                // drop the final character from the dialled number. With weight "500" the URI
                // becomes "tel:*193*193193*6*500+21141%23".
                String encodedHash = Uri.encode("#");
                startActivityForResult(new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:*193*193193*6*" + queryWeight.getText() + "+" + theRest + encodedHash)), 1);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up target is MainActivity.LaunchpadSectionSargarmi, whatever screen started
                // this one.
                Intent upIntent = new Intent(this, MainActivity.LaunchpadSectionSargarmi.class);
                // If the Up target is not in the current task, a new back stack is built and this
                // activity finishes. Otherwise the task navigates back to the existing target.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this)
                            .addNextIntent(upIntent)
                            .startActivities();
                    finish();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                // Returning true consumes the Up event, so the superclass never sees it.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registerReceiver call in onCreate. Without it the
        // receiver would outlive the activity.
        unregisterReceiver(updateReceiver);
    }


    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply text is read from the "message" extra. A broadcast without that extra sets
            // the view to null, which clears it.
            String result = intent.getStringExtra("message");
            nerkhResult.setText(result);
        }
    }

}
