/*
 * Collects a two-part serial, a plate letter, a city value and a document type, and turns them
 * into one star-and-hash service code that is called when the button is pressed. decideNumberCode
 * translates the letter into a number, and the checked radio button picks a trailing flag. The
 * parts are then joined with '*' and closed with an encoded hash. Results come back as "MY_ACTION"
 * broadcasts whose "message" extra is shown in the result view; the receiver is registered in
 * onCreate and released in onDestroy. Each time the screen resumes, focus moves to the first
 * serial field and the keyboard is requested.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvavia.ussdinterceptor.R;

public class CarActivity extends ActionBarActivity {

    /**
     * Kept so that onDestroy unregisters the same instance that was registered.
     */
    private UpdateReceiver updateReceiver;
    /**
     * Kept as a field because the receiver updates it after onCreate has finished.
     */
    private TextView carResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car);
        final ActionBar actionBar = getSupportActionBar();
        final RadioButton carRadioCard = (RadioButton) findViewById(R.id.carradiocard);
        final RadioButton carRadioCert = (RadioButton) findViewById(R.id.carradiocert);
        // The click handler reads the group, not the two buttons, to learn which option is
        // checked.
        final RadioGroup carRadioGroup = (RadioGroup) findViewById(R.id.cartypegroup);
        Button carSearchButton = (Button) findViewById(R.id.carsearch_button);
        carResult = (TextView) findViewById(R.id.carResult);
        final EditText querySerial1 = (EditText) findViewById(R.id.serial1querytext);
        final EditText querySerial2 = (EditText) findViewById(R.id.serial2querytext);
        final EditText queryletter = (EditText) findViewById(R.id.letterquerytext);
        final EditText queryShahr = (EditText) findViewById(R.id.carshahrquerytext);

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/BKoodkBd.ttf");

        carSearchButton.setTypeface(tf);
        carRadioCard.setTypeface(tf);
        carRadioCert.setTypeface(tf);
        carResult.setTypeface(tf);

        actionBar.setDisplayHomeAsUpEnabled(true);

        updateReceiver = new UpdateReceiver();
        registerReceiver(updateReceiver, new IntentFilter("MY_ACTION"));

        carSearchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String encodedHash = Uri.encode("#");
                // The checked button is looked up by id on every click, so the choice reflects the
                // current selection rather than the one at creation.
                RadioButton selectRadio = (RadioButton) findViewById(carRadioGroup
                        .getCheckedRadioButtonId());
                String opinion = selectRadio.getText().toString().trim();
                String serial1 = querySerial1.getText().toString().trim();
                String serial2 = querySerial2.getText().toString().trim();
                String letter = queryletter.getText().toString().trim();
                String shahr = queryShahr.getText().toString().trim();
                // Only the trimmed letter is converted; digits or unknown letters pass through
                // unchanged, so a user can also type the numeric code directly.
                letter = decideNumberCode(letter);
                String flag;
                // Only the label text decides the flag: a checked button whose label contains the
                // tested word gives "1", and any other checked button gives "2".
                if (opinion.contains("کارت")) {
                    flag = "1";
                } else {
                    flag = "2";
                }
                // The parts are joined in a fixed order: serial1, serial2, letter code, city,
                // flag. For example, 12, 345, ب and 67 with the first option give
                // tel:*193*193193*2*12*345*2*67*1%23. An empty field still leaves its '*'
                // separators in place.
                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:*193*193193*2*"
                                + serial1
                                + "*"
                                + serial2
                                + "*"
                                + letter
                                + "*"
                                + shahr
                                + "*"
                                + flag
                                + encodedHash));
                startActivityForResult(dialIntent, 1);
            }

            // Maps a plate letter to its numeric code; any other input is returned unchanged.
            private String decideNumberCode(String letter) {
                // These letters have no case, so equalsIgnoreCase works as exact matching. The
                // codes are not consecutive (for example, "ج" gives "6" and "د" gives "10"), so
                // each letter needs its own branch.
                if (letter.equalsIgnoreCase("الف")) {
                    letter = "1";
                } else if (letter.equalsIgnoreCase("ب")) {
                    letter = "2";
                } else if (letter.equalsIgnoreCase("پ")) {
                    letter = "3";
                } else if (letter.equalsIgnoreCase("ت")) {
                    letter = "4";
                } else if (letter.equalsIgnoreCase("ج")) {
                    letter = "6";
                } else if (letter.equalsIgnoreCase("د")) {
                    letter = "10";
                } else if (letter.equalsIgnoreCase("س")) {
                    letter = "15";
                } else if (letter.equalsIgnoreCase("ص")) {
                    letter = "17";
                } else if (letter.equalsIgnoreCase("ط")) {
                    letter = "19";
                } else if (letter.equalsIgnoreCase("ع")) {
                    letter = "21";
                } else if (letter.equalsIgnoreCase("ق")) {
                    letter = "24";
                } else if (letter.equalsIgnoreCase("ل")) {
                    letter = "27";
                } else if (letter.equalsIgnoreCase("م")) {
                    letter = "28";
                } else if (letter.equalsIgnoreCase("ن")) {
                    letter = "29";
                } else if (letter.equalsIgnoreCase("و")) {
                    letter = "30";
                } else if (letter.equalsIgnoreCase("ه")) {
                    letter = "31";
                } else if (letter.equalsIgnoreCase("ی")) {
                    letter = "32";
                }
                // The parameter itself is returned, so any input not listed, including an empty
                // string, comes back as typed.
                return letter;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, MainActivity.LaunchpadSectionSargarmi.class);
                // If the activity was opened from another task, the parent's stack is rebuilt
                // before finishing; otherwise the activity simply navigates up to the existing
                // parent.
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
    protected void onResume() {
        super.onResume();
        EditText querySerial1 = (EditText) findViewById(R.id.serial1querytext);
        // Without touch-mode focusability, requestFocus is refused while the screen is in touch
        // mode, and the keyboard would have no target.
        querySerial1.setFocusableInTouchMode(true);
        querySerial1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a hint, so the system may keep the keyboard hidden. Because this
        // runs in onResume, it repeats each time the screen comes back, for example after the
        // call.
        imm.showSoftInput(querySerial1, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered would leak along
        // with the activity it references.
        unregisterReceiver(updateReceiver);
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("message");
            // getStringExtra gives null when the broadcast carries no "message" extra.
            carResult.setText(result);
        }

    }

}
