/*
 * Drives the app's screens under Robolectric. It checks that each launchpad button opens its
 * screen and that each query screen turns typed or selected values into the expected call intent.
 * Helpers open an activity, fill fields, click search and read the started intent. Other tests
 * cover the rate screen's spinner-driven layout, a USSD reply reaching an open screen, and the
 * home item.
 */
package com.cyvavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvavia.service.USSDService;
import com.cyvavia.ussdinterceptor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() carries the activity through create, start and resume, so its layout exists before a
     * test touches any view.
     */
    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Clicks the button and returns the dialled URI; the test fails if the click started anything
     * but ACTION_CALL.
     */
    private static String search(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        return dial.getDataString();
    }

    /**
     * For single-field screens it always types 12345, so the expected strings differ only in the
     * service digit.
     */
    private static String dial(Class<? extends Activity> screen, int field, int button) {
        Activity activity = open(screen);
        type(activity, field, "12345");
        return search(activity, button);
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling the main looper runs work queued by the selection, such as item-selected
        // callbacks, before the test reads dependent views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchpadStartsEachScreen() {
        Activity launchpad = open(MainActivity.class);
        int[] buttons = {R.id.taki_button, R.id.car_button, R.id.nezam_button, R.id.govahiname_button,
                R.id.motor_button, R.id.nerkh_button, R.id.address_button};
        Class<?>[] screens = {TakiActivity.class, CarActivity.class, NezamActivity.class,
                GovahinameActivity.class, MotorActivity.class, NerkhActivity.class, AddressActivity.class};
        // getNextStartedActivity consumes the recorded intent, so each click is checked only
        // against the intent it produced.
        for (int i = 0; i < buttons.length; i++) {
            launchpad.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(launchpad).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void takiDials() {
        // %23 is the URI-encoded '#' that ends the USSD code.
        assertEquals("tel:*193*193193*1*12345%23", dial(TakiActivity.class, R.id.takiquerytext, R.id.takisearch_button));
    }

    @Test
    public void nezamDials() {
        assertEquals("tel:*193*193193*3*12345%23", dial(NezamActivity.class, R.id.nezamquerytext, R.id.nezamsearch_button));
    }

    @Test
    public void govahinameDials() {
        assertEquals("tel:*193*193193*4*12345%23",
                dial(GovahinameActivity.class, R.id.govahinamequerytext, R.id.govahinamesearch_button));
    }

    @Test
    public void addressDials() {
        assertEquals("tel:*193*193193*7*12345%23", dial(AddressActivity.class, R.id.addressquerytext, R.id.addresssearch_button));
    }

    @Test
    public void motorDialsSerialAndShahr() {
        Activity motor = open(MotorActivity.class);
        type(motor, R.id.motorserialquerytext, "12345");
        type(motor, R.id.motorshahrquerytext, "11");
        // Serial and city code are appended in that order, each after a '*'.
        assertEquals("tel:*193*193193*5*12345*11%23", search(motor, R.id.motorsearch_button));
    }

    @Test
    public void carDialsLetterCodeAndCardFlag() {
        Activity car = open(CarActivity.class);
        type(car, R.id.serial1querytext, "22");
        type(car, R.id.serial2querytext, "333");
        // The letter is typed with surrounding spaces; the expected number shows the spaces
        // dropped and the letter replaced by 17.
        type(car, R.id.letterquerytext, " ص ");
        type(car, R.id.carshahrquerytext, "11");
        assertEquals("tel:*193*193193*2*22*333*17*11*1%23", search(car, R.id.carsearch_button));

        // A letter with no code passes through as typed, and clicking carradiocert changes the
        // final flag from 1 to 2.
        type(car, R.id.letterquerytext, "X");
        car.findViewById(R.id.carradiocert).performClick();
        assertEquals("tel:*193*193193*2*22*333*X*11*2%23", search(car, R.id.carsearch_button));
    }

    @Test
    public void nerkhPackagesAndDispatchRowFollowServiceType() {
        Activity nerkh = open(NerkhActivity.class);
        View dispatchRow = nerkh.findViewById(R.id.dispatchtimel);
        Spinner packages = (Spinner) nerkh.findViewById(R.id.packagetypespinner);
        // The dispatch-time row stays hidden until a service type that needs it is chosen.
        assertEquals(View.GONE, dispatchRow.getVisibility());

        select(nerkh, R.id.servicetypespinner, 1);
        // Service type 1 gives five package entries and keeps the row hidden; type 2 gives two
        // entries and shows it.
        assertEquals(5, packages.getAdapter().getCount());
        assertEquals(View.GONE, dispatchRow.getVisibility());

        select(nerkh, R.id.servicetypespinner, 2);
        assertEquals(2, packages.getAdapter().getCount());
        assertEquals(View.VISIBLE, dispatchRow.getVisibility());
    }

    @Test
    public void nerkhDialsWeightAndCodes() {
        Activity nerkh = open(NerkhActivity.class);
        select(nerkh, R.id.servicetypespinner, 1);
        select(nerkh, R.id.packagetypespinner, 2);
        select(nerkh, R.id.dispatchtimespinner, 2);
        select(nerkh, R.id.desttypespinner, 2);
        select(nerkh, R.id.insurancetypespinner, 4);
        type(nerkh, R.id.weightet, "500");
        // The weight comes first, then '+' and a code built from the spinner positions chosen
        // above.
        assertEquals("tel:*193*193193*6*500+29345%23", search(nerkh, R.id.nerkhsearch_button));
    }

    @Test
    public void ussdReplyShowsOnOpenScreen() {
        Activity taki = open(TakiActivity.class);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.getText().add("reply line 1");
        event.getText().add("line 2");
        // The event becomes a broadcast; idling the looper delivers it so the screen writes the
        // joined text into takiResult.
        Robolectric.setupService(USSDService.class).onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reply line 1\nline 2", ((TextView) taki.findViewById(R.id.takiResult)).getText().toString());
    }

    @Test
    public void homeGoesUpThroughNavUtils() {
        Activity motor = open(MotorActivity.class);
        // The home item must be reported as handled without recording any started activity.
        assertTrue(motor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(null, shadowOf(motor).getNextStartedActivity());
    }
}
