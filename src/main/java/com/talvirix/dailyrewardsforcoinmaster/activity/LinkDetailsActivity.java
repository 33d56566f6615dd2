/*
 * Reads one link's fields from the launching intent's extras in onCreate. It titles the toolbar
 * with the game name and gives it an up arrow that acts as back. It fills four text views,
 * formatting the view count through LinkAdapter.formatNumber, and wires the open button to a view
 * intent for the url.
 */
package com.talvirix.dailyrewardsforcoinmaster.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.adapter.LinkAdapter;

import java.util.Objects;

/**
 * Shows one link from LinkActivity: its title, url, date and views, with a button that opens the url.
 */
public class LinkDetailsActivity extends AppCompatActivity {

    private String title, url, date, name;
    private long view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_details);

        // The keys must match the ones the list screen puts. Without extras every string stays
        // null and view stays 0, so formatNumber receives 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("TITLE");
            url = extras.getString("URL");
            date = extras.getString("DATE");
            view = extras.getLong("VIEW");
            name = extras.getString("NAME");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar is set here and requireNonNull
        // passes.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow goes through onBackPressed, so it leaves the screen the same way the back
        // key does.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ((TextView) findViewById(R.id.titleTv)).setText(title);
        ((TextView) findViewById(R.id.urlTv)).setText(url);
        ((TextView) findViewById(R.id.dateTv)).setText(date);
        ((TextView) findViewById(R.id.viewsTv)).setText(LinkAdapter.formatNumber(view));

        // The url string becomes the intent's data unchanged, even when it is a bare code rather
        // than a web address.
        findViewById(R.id.openBtn).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }
}
