/*
 * Shows up to twenty reward links for one game from the Firebase "links" node. A tap either opens
 * a details screen or, sometimes after an interstitial ad, opens the link in the game and counts a
 * view. The game's id, name, logo and package arrive as intent extras and feed the query, the
 * toolbar, the launch step and the details intent. Ads come from Facebook Audience Network or
 * Google Mobile Ads, chosen by string resources, and are skipped while the stored valid_to date
 * lies in the future. A reward runs from giveReward to loadView to updateViews, which share the
 * count and status fields to bump the link's view counter once per cycle.
 */
package com.talvirix.dailyrewardsforcoinmaster.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.adapter.LinkAdapter;
import com.talvirix.dailyrewardsforcoinmaster.common.Common;
import com.talvirix.dailyrewardsforcoinmaster.model.LinkPojo;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LinkActivity extends AppCompatActivity {

    /**
     * Used for the live links query in loadLinks and detached in onDestroy.
     */
    private DatabaseReference reference;
    /**
     * Resolves to the same "links" node as reference and is used to read and write a single link's
     * "view" child.
     */
    private DatabaseReference referenceView;
    /**
     * Kept so onDestroy can detach the live query listener.
     */
    private ValueEventListener linksListener;

    private String id, name, logo, gamePackage;
    private RecyclerView recyclerView;
    public LinearLayoutManager mLayoutManager;

    private LinearLayout emptyView;
    public ImageView imageView;
    private ProgressBar linkProgress;
    private LinkAdapter adapter;
    /**
     * Rebuilt on every query callback and read by the click handler by adapter position.
     */
    private List<LinkPojo> linksList = new ArrayList<>();

    /**
     * Google interstitial, set asynchronously when a load succeeds and set back to null once shown
     * or when loading fails.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial, created and first loaded in loadInterstitialAd, then reloaded after
     * each tap that uses it.
     */
    private InterstitialAd interstitialAd;

    /**
     * One request object is shared by the Google banner and the Google interstitial loads.
     */
    private AdRequest adRequestInter = new AdRequest.Builder().build();
    /**
     * Last view count read by loadView, which updateViews increments and writes back.
     */
    private int count = 0;
    /**
     * View-count cycle state: 0 idle, 1 waiting for the first read, 2 written and waiting for the
     * write to echo back.
     */
    private int status = 0;

    /**
     * As the branches below test them, adTypeMode "0" means banner only, "1" interstitial only and
     * "3" both, and adNetworkMode "0" means Facebook and "1" means Google.
     */
    private String adTypeMode, adNetworkMode;
    public String validFrom, validTo;

    public String androidId;

    /**
     * Same file name as in SplashActivity, which stores valid_from and valid_to there.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private final String TAG = LinkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        // Both ad SDKs are initialized before any banner or interstitial is requested below.
        AudienceNetworkAds.initialize(this);

        MobileAds.initialize(this, initializationStatus -> {});

        adTypeMode = getString(R.string.adTypeMode);
        adNetworkMode = getString(R.string.adNetworkMode);

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // When the splash screen has not stored the dates yet, these are empty strings, and an
        // empty validTo fails to parse, so ads are enabled.
        validFrom = prefs.getString("valid_from", "");
        validTo = prefs.getString("valid_to", "");

        // Without extras the game fields stay null, so the name check below throws and is caught,
        // which leaves the header image unset.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("ID");
            name = extras.getString("NAME");
            logo = extras.getString("LOGO");
            gamePackage = extras.getString("INTENT");
        }

        // Must run after the extras are read, because the toolbar title is the game name.
        initToolbar();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        reference = database.getReference("links");
        referenceView = database.getReference().child("links");

        linkProgress = findViewById(R.id.linkProgress);
        emptyView = findViewById(R.id.empty_view);
        imageView = findViewById(R.id.image);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // Picks a header drawable by game name, matched case-insensitively, and any unmatched name
        // gets the first drawable.
        try {
            if (name.equalsIgnoreCase("Coin Master")) {
                imageView.setImageResource(R.drawable.ic_cm);
            } else if (name.equalsIgnoreCase("Pirate Kings")) {
                imageView.setImageResource(R.drawable.ic_pk);
            } else if (name.equalsIgnoreCase("Crazy Coin")) {
                imageView.setImageResource(R.drawable.ic_cc);
            } else {
                imageView.setImageResource(R.drawable.ic_cm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Links load only when a connection exists, so offline the list keeps its layout's initial
        // visibility.
        if (Common.isConnectedToInternet(this)) {
            loadLinks();
        } else {
            Toast.makeText(LinkActivity.this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }

        // Ad gate: validTo "null" loads ads, as do an empty or malformed value (ParseException)
        // and any other exception. A parsed date earlier than now also loads ads. The pattern has
        // no time of day, so the date parses to midnight, and ads already show on the stored day
        // itself; only a later day suppresses them.
        try {
            if (!validTo.equals("null")) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d");
                    Date strDate = sdf.parse(validTo);
                    if (Objects.requireNonNull(strDate).before(new Date())) {
                        loadBannerAd();
                        loadInterstitialAd();
                    }
                } catch (ParseException e) {
                    loadBannerAd();
                    loadInterstitialAd();
                }
            } else {
                loadBannerAd();
                loadInterstitialAd();
            }
        } catch (Exception e) {
            loadBannerAd();
            loadInterstitialAd();
        }
    }

    /**
     * The toolbar's navigation arrow delegates to onBackPressed, so it behaves like the system
     * back action.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Shows only the spinner until the first callback decides between the list and the empty view.
     */
    private void loadLinks() {
        linkProgress.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Up to the last twenty children whose gameId equals this game's id; the listener stays
        // attached, so every change to those links rebuilds the screen.
        linksListener = reference.orderByChild("gameId").equalTo(id).limitToLast(20).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first, because the listener fires again on each change and would
                // otherwise append duplicates.
                linksList.clear();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    LinkPojo linkPojo = ds.getValue(LinkPojo.class);

                    String linkId = ds.getKey();
                    // The child key is stored on the item so the details screen and the view
                    // counter can address that exact child.
                    Objects.requireNonNull(linkPojo).setLinkId(linkId);

                    linksList.add(linkPojo);
                }

                if (!linksList.isEmpty()) {
                    // A new adapter is built on each data change.
                    adapter = new LinkAdapter(LinkActivity.this, linksList);
                    recyclerView.setAdapter(adapter);
                    // Reverses the query's ascending order in place, so the last returned child
                    // comes first; the click handler reads linksList by position, so it sees the
                    // reversed order.
                    Collections.reverse(linksList);
                    linkProgress.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Action "itemView" opens the details screen with the link's fields plus the
                    // game extras; any other action runs the same validTo gate as onCreate to
                    // choose between an ad and a direct reward.
                    adapter.setOnItemClickListener((view, linkPojo, position, action) -> {

                        if (action.equals("itemView"))
                        {
                            Intent intent = new Intent(LinkActivity.this, LinkDetailsActivity.class);
                            intent.putExtra("ID", linkPojo.getLinkId());
                            intent.putExtra("TITLE", linkPojo.getTitle());
                            intent.putExtra("URL", linkPojo.getUrl());
                            intent.putExtra("DATE", linkPojo.getDate());
                            intent.putExtra("VIEW", linkPojo.getView());
                            intent.putExtra("INTENT", gamePackage);
                            intent.putExtra("NAME", name);
                            intent.putExtra("LOGO", logo);
                            startActivity(intent);
                        }
                        else
                        {
                            // When ads are active and adTypeMode is "1" or "3", the tap goes
                            // through an interstitial. A validTo date later than now, or an ad
                            // type without interstitials, gives the reward directly.
                            try {
                                if (!validTo.equals("null")) {
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d");
                                        Date strDate = sdf.parse(validTo);
                                        if (Objects.requireNonNull(strDate).before(new Date())) {
                                            if (adTypeMode.equals("1") || adTypeMode.equals("3")) {
                                                loadInterstitialAdLink(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                            } else {
                                                giveReward(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                            }
                                        } else {
                                            giveReward(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                        }

                                    } catch (ParseException e) {
                                        if (adTypeMode.equals("1") || adTypeMode.equals("3")) {
                                            loadInterstitialAdLink(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                        } else {
                                            giveReward(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                        }
                                    }
                                } else {
                                    if (adTypeMode.equals("1") || adTypeMode.equals("3")) {
                                        loadInterstitialAdLink(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                    } else {
                                        giveReward(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                    }
                                }
                            } catch (Exception e) {
                                if (adTypeMode.equals("1") || adTypeMode.equals("3")) {
                                    loadInterstitialAdLink(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                } else {
                                    giveReward(linksList.get(position).getLinkId(), linksList.get(position).getUrl());
                                }
                            }
                        }

                    });
                } else {
                    // Zero matching links shows the empty view instead of the list.
                    linkProgress.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled query is shown the same way as an empty result.
                linkProgress.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds a banner to the adView container only for ad types "0" and "3"; a network value other
     * than "0" or "1" adds nothing.
     */
    private void loadBannerAd() {
        if (adTypeMode.equals("0") || adTypeMode.equals("3")) {
            if (adNetworkMode.equals("0")) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(LinkActivity.this, Common.AD_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.adView);
                adContainer.addView(adView);
                adView.loadAd();
            } else if (adNetworkMode.equals("1")) {
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(Common.BANNER_ID);
                LinearLayout adContainer = findViewById(R.id.adView);
                adContainer.addView(adView);
                adView.loadAd(adRequestInter);
            }
        }
    }

    /**
     * Preloads an interstitial only for ad types "1" and "3", so the ad is ready when a link is
     * tapped.
     */
    private void loadInterstitialAd() {
        if (adNetworkMode.equals("0") && (adTypeMode.equals("1") || adTypeMode.equals("3"))) {
            interstitialAd = new InterstitialAd(LinkActivity.this, Common.AD_INTERSTITIAL);
            interstitialAd.loadAd();
        } else if (adNetworkMode.equals("1") && (adTypeMode.equals("1") || adTypeMode.equals("3"))) {
            // The Google load is asynchronous, so mInterstitialAd stays null until onAdLoaded
            // runs, and a tap before then gives the reward without an ad.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(LinkActivity.this, Common.INTER_ID, adRequestInter,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Shows the preloaded interstitial if one is ready, otherwise gives the reward at once, so
     * every tap ends in exactly one path to giveReward for this id and url.
     */
    private void loadInterstitialAdLink(final String id, final String url) {
        if (adNetworkMode.equals("0")) {
            boolean adShown = interstitialAd != null && interstitialAd.isAdLoaded();
            if (adShown) {
                interstitialAd.show();
            } else {
                giveReward(id, url);
            }
            // After a shown ad, the first of dismiss, error and click gives the reward, once per tap.
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                // Starts as true when no ad was shown, because giveReward has already run for this
                // tap.
                private boolean rewarded = !adShown;

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e(TAG, "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    interstitialAd.loadAd();
                    Log.e(TAG, "Interstitial ad dismissed.");
                    if (rewarded) return;
                    rewarded = true;
                    giveReward(id, url);

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                    if (rewarded) return;
                    rewarded = true;
                    giveReward(id, url);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d(TAG, "Interstitial ad clicked!");
                    if (rewarded) return;
                    rewarded = true;
                    giveReward(id, url);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "Interstitial ad impression logged!");
                }

            };
            // Attaches this tap's listener through a fresh load config, so its callbacks carry
            // this tap's id and url.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        } else if (adNetworkMode.equals("1")) {
            // Google path: show the loaded ad or reward at once; the callback below is registered
            // only when an ad object existed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(LinkActivity.this);
            } else {
                giveReward(id, url);
            }
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Starts preloading the next Google ad before handing the reward for this
                        // tap.
                        loadInterstitialAd();
                        giveReward(id, url);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("TAG", "The ad failed to show.");
                        // A failed show still gives the reward, so the tap is not lost.
                        giveReward(id, url);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        }
    }

    /**
     * Does nothing but toast when offline. The status check starts a view-count cycle only when
     * idle, so taps during a running cycle open the link without counting again.
     */
    private void giveReward(String id, String url) {
        if (Common.isConnectedToInternet(this)) {
            if (status == 0) {
                status = 1;
                loadView(id);
            }
            PackageManager packageManager = getPackageManager();
            // A null launch intent means the game package is not installed, so the download dialog
            // is shown instead.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(gamePackage);
            if (launchIntent == null) {
                onDownloadPressed();
            } else {
                // For this package, the link is appended as the campaign to a custom-scheme URI
                // and sent to an explicit activity in that package.
                if (gamePackage.equals("com.moonactive.coinmaster")) {
                    Intent cm = new Intent(Intent.ACTION_VIEW);
                    cm.setData(Uri.parse("coinmaster://promotions?af_deeplink=true@campaign=" + url));
                    cm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cm.setClassName("com.moonactive.coinmaster", "com.moon.coinmaster.android.GameActivity");
                    startActivity(cm);
                } else if (gamePackage.equals("com.superant.crazygod")) {
                    // A url of 10 or more characters is sent as a deep link; a shorter one, such
                    // as a 6-character code, is shown in the copy dialog instead.
                    if (url.length() >= 10) {
                        launchIntent.setAction(Intent.ACTION_VIEW);
                        launchIntent.setData(Uri.parse("superant://crazygod?jump=" + url));
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    } else {
                        onCopyPressed(url);
                    }
                } else {
                    // Any other installed game gets the url opened with a plain view intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } else {
            Toast.makeText(LinkActivity.this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the code in a dialog; the confirm button copies it to the clipboard as plain text and
     * closes the dialog, and cancel only closes it.
     */
    public void onCopyPressed(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LinkActivity.this);
        @SuppressLint("InflateParams")
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_copy_code, null);
        builder.setView(dialogView);
        TextView gameDesc = dialogView.findViewById(R.id.gameDesc);
        gameDesc.setText(url);
        final AlertDialog alertDialog = builder.create();
        dialogView.findViewById(R.id.dialogDownload).setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Code", url);
            clipboard.setPrimaryClip(clip);
            alertDialog.dismiss();
        });
        dialogView.findViewById(R.id.dialogCancel).setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * Explains that the game is missing; the download button closes the dialog and opens the
     * game's Play Store page built from gamePackage.
     */
    public void onDownloadPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LinkActivity.this);
        @SuppressLint("InflateParams")
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_download, null);
        builder.setView(dialogView);
        final ImageView gameIv = dialogView.findViewById(R.id.gameIv);
        final TextView gameName = dialogView.findViewById(R.id.gameName);
        final TextView gameTitle = dialogView.findViewById(R.id.gameTitle);
        final TextView gameDesc = dialogView.findViewById(R.id.gameDesc);
        final TextView dialogDownload = dialogView.findViewById(R.id.dialogDownload);
        final TextView dialogCancel = dialogView.findViewById(R.id.dialogCancel);
        // Loads the app's own launcher icon, resized to 512 by 512, into the dialog's image.
        Picasso.get().load(R.mipmap.ic_launcher).resize(512, 512).into(gameIv);
        gameName.setText(name);
        gameTitle.setText("Oops! don't found " + name + " game in your device.");
        gameDesc.setText("For claim daily rewards you should download " + name + " game once.");
        final AlertDialog alertDialog = builder.create();
        dialogDownload.setOnClickListener(view -> {
            alertDialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + gamePackage)));
        });
        dialogCancel.setOnClickListener(view -> alertDialog.dismiss());
        alertDialog.show();
    }

    /**
     * The listener stays attached across the write in updateViews, so its second callback is what
     * ends the cycle.
     */
    private void loadView(String id) {
        referenceView.child(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Reads the link's "view" child as a string and parses it; a missing child makes
                // requireNonNull throw, and a non-numeric value throws NumberFormatException.
                count = Integer.parseInt(Objects.requireNonNull(snapshot.child("view").getValue()).toString());

                // Trace: status 1 and view 5 give status 2, and updateViews writes 6. That write
                // fires this listener again with 6, status is 2, so the else branch resets status
                // to 0 and detaches.
                if (status == 1) {
                    status = 2;
                    updateViews(id);
                } else {
                    status = 0;
                    referenceView.child(id).removeEventListener(this);
                    Log.d("failed", "Link not found.");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(LinkActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes only the "view" child through updateChildren, leaving the link's other fields as they
     * are; the outcome is only logged.
     */
    private void updateViews(String id) {
        count++;

        Map<String, Object> update = new HashMap<>();
        update.put("view", count);

        referenceView.child(id).updateChildren(update).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("success", "View uploaded !");
            } else {
                Log.d("failed", "View uploaded failed !");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the Facebook interstitial and detaches the live links query so no callbacks reach
        // this destroyed screen.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (linksListener != null) {
            reference.removeEventListener(linksListener);
        }
        super.onDestroy();
    }
}
