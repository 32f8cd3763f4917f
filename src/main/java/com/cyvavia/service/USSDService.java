/*
 * Turns every accessibility event delivered to the service into a "MY_ACTION" broadcast carrying
 * the event's text, which an open screen receives and displays.
 */
package com.cyvavia.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

// Catches the phone's USSD reply window and hands its text to the open screen.
public class USSDService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Intent intent = new Intent("MY_ACTION");
        // Text items are joined one per line, so ["a", "b"] becomes "a\nb".
        intent.putExtra("message", TextUtils.join("\n", event.getText()));
        sendBroadcast(intent);
    }

    @Override
    public void onInterrupt() {
    }

}
