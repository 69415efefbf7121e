/*
 * Builds the Disclaimer activity and checks that the first view in its content area shows the
 * disclaimer string. It also checks that the action bar title is a Spanned reading "Disclaimer"
 * with exactly one foreground colour span in textdark that covers the whole title.
 */
package com.iw.idofrench;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {
    @Test
    public void showsTheDisclaimerUnderADarkTitle() {
        Disclaimer activity = Robolectric.buildActivity(Disclaimer.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.disclaimer), ((TextView) content.getChildAt(0)).getText().toString());
        // The cast fails with a ClassCastException if the activity sets a plain, unstyled title.
        Spanned title = (Spanned) activity.getSupportActionBar().getTitle();
        assertEquals("Disclaimer", title.toString());
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(ContextCompat.getColor(activity, R.color.textdark), spans[0].getForegroundColor());
        // A span from 0 to the title's length colours every character; on "Disclaimer" that is 0
        // to 10.
        assertEquals(0, title.getSpanStart(spans[0]));
        assertEquals(title.length(), title.getSpanEnd(spans[0]));
    }
}
