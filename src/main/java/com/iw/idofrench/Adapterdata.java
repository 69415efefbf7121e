/*
 * Binds phrase and meaning pairs to list rows, and each row has buttons to speak, copy, save or
 * share its text. onCreateViewHolder builds each holder, which sets its four click listeners once
 * and creates its own speech engine; that engine is also added to the shared engines list.
 * onBindViewHolder only swaps the shown text and clears the holder's memo. Every button reads its
 * text back from the row's two TextViews, not from the lists, so it acts on what the row currently
 * shows. When the adapter is detached from its RecyclerView, every engine collected so far is shut
 * down.
 */
package com.iw.idofrench;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows one row per entry of phrases and takes the same index from meanings, so meanings must be
 * at least as long as phrases or binding fails.
 */
public class Adapterdata extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Both lists are kept by reference exactly as passed in, and the row count follows the size of
     * phrases alone.
     */
    ArrayList<String> phrases, meanings;
    // Every holder's engine, so that all of them are shut down when the list goes.
    private List<TextToSpeech> engines = new ArrayList<>();

    public Adapterdata(Activity context, ArrayList<String> phrases, ArrayList<String> meanings) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.phrases = phrases;
        this.meanings = meanings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while the parent still
        // supplies the layout parameters.
        View view = inflater.inflate(R.layout.list_view_layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        myHolder.phrase.setText(phrases.get(position));
        myHolder.meaning.setText(meanings.get(position));
        // A rebound holder shows another phrase, so it holds no memo for it yet.
        myHolder.memo = null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The engines list only ever grows, so this also reaches engines of holders that are no
        // longer on screen.
        for (TextToSpeech engine : engines) {
            engine.shutdown();
        }
    }

    @Override
    public int getItemCount() {
        return phrases.size();
    }

    /**
     * Each holder owns its views, its speech engine and the memo it last saved, and the listeners
     * set here stay for the holder's whole life across rebinds.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        FloatingActionButton voice, copy, share, saved;
        TextView phrase, meaning;
        TextToSpeech textToSpeech;
        /**
         * Null until save is pressed for the current phrase; after that it points to the saved
         * record, so later presses update it instead of inserting another.
         */
        private Memo memo;

        public MyHolder(View itemView) {
            super(itemView);
            phrase = itemView.findViewById(R.id.asset);
            meaning = itemView.findViewById(R.id.arth);
            voice = itemView.findViewById(R.id.voicev);
            copy = itemView.findViewById(R.id.copy);
            share = itemView.findViewById(R.id.sharej);
            saved = itemView.findViewById(R.id.saved);
            // The language is set only inside onInit, and only when the status is not ERROR, so
            // until then the engine uses its default language.
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(new Locale(context.getString(R.string.lang2)));
                    }
                }
            });
            engines.add(textToSpeech);

            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copied text is the phrase and then the meaning, each followed by a space
                    // and a newline.
                    String text = phrase.getText().toString() + " \n" + meaning.getText().toString() + " \n";
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copy", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Message Copied", Toast.LENGTH_SHORT).show();
                }
            });

            saved.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved text puts an extra newline between phrase and meaning, unlike the
                    // copied and spoken text.
                    String text = phrase.getText().toString() + " \n" + "\n" + meaning.getText().toString() + " \n";
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
                    // The database is opened and closed around each press rather than kept open by
                    // the holder.
                    databaseAccess.open();
                    // The first press for a bound phrase inserts a new memo and later presses
                    // update it; because onBindViewHolder resets memo, a rebound row starts a new
                    // record.
                    if (memo == null) {
                        memo = new Memo();
                        memo.setText(text);
                        databaseAccess.save(memo);
                    } else {
                        memo.setText(text);
                        databaseAccess.update(memo);
                    }
                    databaseAccess.close();
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                }
            });
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = phrase.getText().toString() + " \n" + meaning.getText().toString() + " \n";
                    // QUEUE_FLUSH drops whatever this row's engine is still speaking, so pressing
                    // again restarts the text from the beginning.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                    View subView = inflater.inflate(R.layout.voicedata, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(subView);
                    final AlertDialog alertDialog = builder.create();
                    // The dialog is not cancelable, so back and outside taps do nothing; only the
                    // OK button closes it, and that button also stops the speech.
                    alertDialog.setCancelable(false);
                    final TextView textView = subView.findViewById(R.id.textView);
                    textView.setText(text);

                    final Button okButton = subView.findViewById(R.id.buttonPrompt);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textToSpeech.stop();
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = phrase.getText().toString() + " \n" + " \n" + meaning.getText().toString() + " \n";
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                    // The chooser's main intent carries an empty subject, while the directly
                    // targeted apps below get their own subject.
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    sharingIntent.setType("text/plain");

                    PackageManager pm = context.getPackageManager();
                    // This second, bare intent is used only to ask the package manager which
                    // activities accept plain-text sends.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    //wrap the share intent in a chooser
                    Intent openInChooser = Intent.createChooser(sharingIntent, "Share via");

                    //All Apps which are able to handle our intent
                    List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);

                    //list for storing Intents
                    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

                    //loop over all apps, checking which will fit our needs
                    for (int i = 0; i < resInfo.size(); i++) {
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;

                        // Package names are matched by substring; a match here adds no chooser
                        // entry but pins the main share intent to that package.
                        if (packageName.contains("com.google.android.gm")) {
                            sharingIntent.setPackage(packageName);
                        } else if (packageName.contains("com.whatsapp") ||
                                packageName.contains("com.google.android.apps.plus") ||
                                packageName.contains("twitter") || packageName.contains("facebook")

                        ) {
                            // Each other matched package gets an explicit intent that is aimed at
                            // the exact activity found and carries the same text.
                            Intent intent = new Intent();
                            //target this app's share activity directly
                            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));

                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Try this app");
                            //put it in an intent-list for later filling the chooser
                            LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon);
                            intentList.add(labeledIntent);
                        }
                    }
                    //now adding our custom labeledIntent-list to the chooser
                    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
                    // If no package matched, the array is empty and the chooser shows only its
                    // usual targets.
                    context.startActivity(openInChooser);
                }
            });
        }
    }
}
