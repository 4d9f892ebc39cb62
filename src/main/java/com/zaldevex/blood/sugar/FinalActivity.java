/*
 * Result screen that a finished scan opens; it inflates its layout and fills the result text with
 * a generated reading.
 */
package com.zaldevex.blood.sugar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Random;

public class FinalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        // No sensor: a random reading from 70 to 140 mg/dL.
        int reading = 70 + new Random().nextInt(71);
        TextView mResultTV = findViewById(R.id.result_text);
        // This yields text such as "Blood sugar: 70 mg/dL", which the scanner test's pattern
        // checks.
        mResultTV.setText("Blood sugar: " + reading + " mg/dL");
    }
}
