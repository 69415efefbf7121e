/*
 * Robolectric tests that build AllActivity, lay out its RecyclerView, and check what each row
 * shows and does: copying, speaking behind a dialog, sharing through a chooser and saving memos.
 * Other tests check that the rows match the p.json asset, that the banner depends on the network
 * state and that DatabaseAccess.update rewrites a saved row. setUp clears the DatabaseAccess
 * singleton before every test. start must run before row or text can be used. memos reads the
 * database file directly once the activity or DatabaseAccess has written to it.
 */
package com.iw.idofrench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllActivityTest {
    /**
     * These three fields are set by start, and row and text read recyclerView through them.
     */
    private ActivityController<AllActivity> controller;
    private AllActivity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() throws Exception {
        // DatabaseAccess keeps one instance for the process; each test has a new application.
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        // The field is private and static, so it must be made accessible, and set takes a null
        // receiver; the next getInstance then builds a helper for this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void start() {
        // setup takes the activity through create, start and resume, so the adapter is attached
        // before the view is measured.
        controller = Robolectric.buildActivity(AllActivity.class).setup();
        activity = controller.get();
        recyclerView = activity.findViewById(R.id.recyclerView);
        // Tall enough for every row to be laid out.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        // Rows become children only after layout, and with a height of 100000 every row is laid
        // out, so child index i is adapter position i.
        recyclerView.layout(0, 0, 1080, 100000);
    }

    private View row(int i) {
        return recyclerView.getChildAt(i);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOneRowPerPhraseOfTheAsset() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("p.json");
        // The \A delimiter makes the whole stream one token, so next() returns the entire file as
        // one JSON string.
        JSONArray array = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("array");
        Map<String, String> expected = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            // Entries with an empty Fa are left out of the expected map. Both maps keep one value
            // per key, so order and repeated keys are not compared.
            if (!entry.getString("Fa").isEmpty()) {
                expected.put(entry.getString("Fa"), entry.getString("Fb"));
            }
        }
        start();
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            shown.put(text(row(i), R.id.asset), text(row(i), R.id.arth));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void showsTheBannerOnlyWithANetwork() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advt).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the fresh activity that the second start builds must hide the
        // banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.advt).getVisibility());
    }

    @Test
    public void copiesARow() {
        start();
        row(1).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends each field with a space and a newline: asset a and arth b give "a
        // \nb \n".
        assertEquals(text(row(1), R.id.asset) + " \n" + text(row(1), R.id.arth) + " \n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Message Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speaksARowUntilOkIsPressed() {
        start();
        Adapterdata.MyHolder holder = (Adapterdata.MyHolder) recyclerView.getChildViewHolder(row(2));
        ShadowTextToSpeech tts = shadowOf(holder.textToSpeech);
        // The engine is ready: the holder then sets its language.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        row(2).findViewById(R.id.voicev).performClick();
        String spoken = text(row(2), R.id.asset) + " \n" + text(row(2), R.id.arth) + " \n";
        assertEquals(spoken, tts.getLastSpokenText());
        // The language comes from the string resource lang2, wrapped in a Locale.
        assertEquals(new Locale(activity.getString(R.string.lang2)), tts.getCurrentLanguage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so buttonPrompt is the only way to close it, and that
        // button also stops the speech.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(spoken, ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        dialog.findViewById(R.id.buttonPrompt).performClick();
        assertTrue(tts.isStopped());
        assertFalse(dialog.isShowing());
        controller.destroy();
        // Destroying the activity must shut down the engine that the row holder created.
        assertTrue(tts.isShutdown());
    }

    @Test
    public void sharesARowThroughAChooser() {
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ShareActivity";
        whatsapp.nonLocalizedLabel = "WhatsApp";
        // One fake activity answers text/plain ACTION_SEND, so the chooser should offer exactly
        // one initial intent built for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsapp);
        start();
        row(0).findViewById(R.id.sharej).performClick();
        // Shared text puts a space-and-newline line between the fields, unlike copied text: "a \n
        // \nb \n".
        String shared = text(row(0), R.id.asset) + " \n \n" + text(row(0), R.id.arth) + " \n";
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(shared, send.getStringExtra(Intent.EXTRA_TEXT));
        // Each initial intent is a LabeledIntent that carries the target's label and component
        // plus the same text and subject.
        Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, offered.length);
        LabeledIntent app = (LabeledIntent) offered[0];
        assertEquals("WhatsApp", app.getNonLocalizedLabel().toString());
        assertEquals("com.whatsapp.ShareActivity", app.getComponent().getClassName());
        assertEquals(shared, app.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Try this app", app.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private List<String> memos() {
        // Opened read-only and apart from the app's helper, at the path the activity reports for
        // DATABASE, so it sees rows already committed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(DatabaseAccess.DATABASE).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by the auto-numbered id lists rows in the order they were inserted.
        Cursor cursor = db.rawQuery("SELECT text FROM memo ORDER BY id", null);
        List<String> texts = new ArrayList<>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return texts;
    }

    @Test
    public void savesEachTappedRowAsAMemo() {
        start();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            row(i).findViewById(R.id.saved).performClick();
            // A memo joins the fields with " \n\n", without the space before the second newline
            // that shared text has.
            expected.add(text(row(i), R.id.asset) + " \n\n" + text(row(i), R.id.arth) + " \n");
        }
        assertEquals(expected, memos());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRewritesTheSavedMemo() {
        start();
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
        // open must come before save and update; close releases the helper's connection before
        // memos opens the file again.
        databaseAccess.open();
        Memo memo = new Memo();
        memo.setText("Bonjour");
        databaseAccess.save(memo);
        memo.setText("Bonsoir");
        databaseAccess.update(memo);
        databaseAccess.close();
        // A single row holding the new text shows that update rewrote the row that save created
        // rather than adding a second one.
        assertEquals(List.of("Bonsoir"), memos());
    }
}
