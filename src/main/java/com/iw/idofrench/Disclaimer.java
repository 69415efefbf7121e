/*
 * Shows the disclaimer layout and recolours the action bar title with the textdark colour.
 */
package com.iw.idofrench;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Disclaimer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        ActionBar ab = getSupportActionBar();
        Spannable text = new SpannableString(ab.getTitle());
        // The span covers the whole title, from 0 to its length, and INCLUSIVE_INCLUSIVE extends
        // it over text inserted at either edge.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textdark)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ab.setTitle(text);
    }
}
