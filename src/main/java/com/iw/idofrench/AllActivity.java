/*
 * Loads phrase and meaning pairs from a bundled JSON asset, shuffles them and lists them through
 * Adapterdata, and shows an ad banner only when a network connection is reported. onCreate checks
 * connectivity, then calls getPhrasesFromJsonData. That method reads the asset text through
 * getJsonDataFromLocalFile, fills the two lists in parallel, and only then attaches the adapter
 * and layout manager. The two lists must stay the same length and in matching index order, which
 * both the empty-phrase filter and the shared shuffle seed preserve.
 */
package com.iw.idofrench;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllActivity extends AppCompatActivity {
    private AdView advt;
    RecyclerView recyclerView;
    ArrayList<String> phrases = new ArrayList<>();
    ArrayList<String> meanings = new ArrayList<>();
    RecyclerView.Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all);
        advt=findViewById(R.id.advt);
        // Without a connection the banner is GONE, so it takes no space and no ad is requested.
        if (isOnline()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            advt.loadAd(adRequest);
            advt.setVisibility(View.VISIBLE);
        } else {
            advt.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recyclerView);
        getPhrasesFromJsonData();
    }
    @Override
    protected void onDestroy() {
        // Detaching the adapter shuts down the speech engine of every row.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        // The null check must come first, because getActiveNetworkInfo returns null when no
        // network is active.
        return (nInfo!=null && nInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected());
    }
    private String getJsonDataFromLocalFile() {
        String json = null;
        try {
            InputStream inputStream = getAssets().open("p.json");
            // available() is taken as the full file size, and one read call fills the buffer.
            int sizeOfFile = inputStream.available();
            byte[] bufferData = new byte[sizeOfFile];
            inputStream.read(bufferData);
            inputStream.close();
            json = new String(bufferData, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void getPhrasesFromJsonData() {
        // Clearing first makes a second call rebuild the lists instead of appending duplicates.
        phrases.clear();
        meanings.clear();
        try {
            JSONObject jsonData = new JSONObject(getJsonDataFromLocalFile());
            JSONArray array = jsonData.getJSONArray("array");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                String phrase=  entry.getString("Fa");
                String meaning=  entry.getString("Fb");
                // An entry with an empty phrase is skipped together with its meaning, so index i
                // in phrases still pairs with index i in meanings.
                if (phrase.equals(""))
                {
                }
                else {
                    phrases.add(phrase);
                    meanings.add(meaning);
                }
            }
            // same seed keeps both lists in matching order
            long seed = System.nanoTime();
            // Both lists have the same size, and each Random starts from the same seed, so shuffle
            // makes identical swaps; for example, if phrases[0] ends at index 3, meanings[0] ends
            // at index 3 too.
            Collections.shuffle(phrases, new Random(seed));
            Collections.shuffle(meanings, new Random(seed));
            adapter = new Adapterdata(this, phrases,meanings);
            recyclerView.setAdapter(adapter);
            // A staggered grid with one vertical column lays the rows out as a plain list.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        } catch (JSONException e) {
            // On malformed JSON the error is only logged and no adapter is set, so the list stays
            // empty.
            e.printStackTrace();
        }
    }
}
