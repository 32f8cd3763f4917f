/*
 * Builds a spinner adapter over a list of strings, using the platform's standard item layout and
 * drop-down layout.
 */
package com.cyvavia.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MyCustomAdapter extends ArrayAdapter<String> {

    public MyCustomAdapter(Context context, ArrayList<String> values) {
        super(context, android.R.layout.simple_spinner_item, values);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

}
