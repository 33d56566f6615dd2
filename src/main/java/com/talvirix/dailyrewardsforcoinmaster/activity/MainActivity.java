/*
 * Runs the home screen: it sets up the toolbar, the live-chat button, a two-column game grid and a
 * swiping banner pager, then reads the "banner" and "games" nodes from Firebase Realtime Database
 * if the device is online. Whether ads load, and whether a tap goes through an interstitial first,
 * depends on the stored validTo string: a value that parses to a date not before now skips them.
 * Game taps end in LinkActivity and banner taps in a Custom Tab, either at once or from an
 * interstitial callback. Audience Network classes are used when adNetworkMode is "0" and Google
 * Mobile Ads classes when it is "1". One Handler runnable auto-advances the banner, rescheduled by
 * page changes, resume and pause, and the options menu opens the notification, update, policy,
 * share and rate actions.
 */
package com.talvirix.dailyrewardsforcoinmaster.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talvirix.dailyrewardsforcoinmaster.R;
import com.talvirix.dailyrewardsforcoinmaster.adapter.BannerAdapter;
import com.talvirix.dailyrewardsforcoinmaster.adapter.GameAdapter;
import com.talvirix.dailyrewardsforcoinmaster.common.Common;
import com.talvirix.dailyrewardsforcoinmaster.model.BannerPojo;
import com.talvirix.dailyrewardsforcoinmaster.model.GamePojo;

import io.customerly.Customerly;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

	/**
	 * Cleared and refilled on each games read before it is handed to a new adapter, so the grid
	 * shows only the latest snapshot.
	 */
	private List<GamePojo> gamesList = new ArrayList<>();
	private ProgressBar gameProgress;
	private ProgressBar moreProgress;
	/**
	 * Created while the activity is constructed on the main thread, so the banner runnable runs on
	 * the UI thread; shared by onPageSelected, onPause and onPostResume.
	 */
	private Handler handler = new Handler();
	private ViewPager2 bannerViewPager;
	private BannerAdapter bannerPagerAdapter;
	private List<BannerPojo> bannerList;
	private DatabaseReference bannerReference;
	private ValueEventListener bannerListener;
	private DatabaseReference gameReference;
	private DatabaseReference updateReference;
	private GameAdapter adapter;
	public RecyclerView recyclerView;
	/**
	 * Holds the "SUB_NEWS" setting from the "Setting" preferences as the string "true" or "false",
	 * not as a boolean.
	 */
	private String isSubscribe;
	/**
	 * Preference file for valid_from and valid_to; it is a different file from "Setting".
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	public FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * validTo decides all ad behaviour; an absent key reads as "", which fails to parse and so is
	 * handled like a past date.
	 */
	public String validTo, validFrom, androidId;
	public String adTypeMode;
	private String adNetworkMode;
	/**
	 * Audience Network interstitial, created only by loadInterstitialAd when adNetworkMode is "0";
	 * while it is null, taps go straight to their target.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Google interstitial, set only by the load callback and cleared on load failure or once
	 * shown, so a non-null value means a loaded ad not yet shown.
	 */
	private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
	/**
	 * One request object reused for the Google banner and for every Google interstitial load.
	 */
	private AdRequest adRequestInter = new AdRequest.Builder().build();
	private final String TAG = MainActivity.class.getSimpleName();

	@SuppressLint("HardwareIds")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Both ad SDKs are started before any ad is requested further down; the completion
		// callback is empty, so nothing waits for it.
		AudienceNetworkAds.initialize(this);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// Ad settings come from string resources and are later compared with the literals "0", "1"
		// and "3".
		adTypeMode = getString(R.string.adTypeMode);
		adNetworkMode = getString(R.string.adNetworkMode);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		androidId = Settings.Secure.getString(MainActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		validFrom = prefs.getString("valid_from", "");
		validTo = prefs.getString("valid_to", "");

		Toolbar toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		//Live Chat with Customerly
		FloatingActionButton liveChat = findViewById(R.id.fab_live_chat);
		liveChat.setOnClickListener(view -> Customerly.openSupport(MainActivity.this));
		//end Customerly

		gameProgress = findViewById(R.id.gameProgress);
		moreProgress = findViewById(R.id.moreProgress);
		FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

		bannerReference = mFirebaseDatabase.getReference("banner");
		gameReference = mFirebaseDatabase.getReference("games");
		// Update data sits under the fixed child "01" of "update"; updateAppDialog reads its url
		// and version children.
		updateReference = mFirebaseDatabase.getReference("update").child("01");

		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		// The adapter is attached only when the games read returns, so the grid stays empty until
		// then.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

		bannerViewPager = findViewById(R.id.bannerViewPager);

		//Get Banner & Games
		if (Common.isConnectedToInternet(this)) {

			loadBanner();
			loadGames();

		} else {
			Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
		}

		SharedPreferences prefs2 = getSharedPreferences("Setting", MODE_PRIVATE);
		isSubscribe = prefs2.getString("SUB_NEWS", "true");
		// Subscribes to "News" on launch unless the user turned push notifications off.
		if (isSubscribe.equals("true"))
			FirebaseMessaging.getInstance().subscribeToTopic("News");

		//LOAD AD
		try {
			// Ads load unless validTo parses to a date not before now. The literal "null", an
			// unparseable value such as the default "", a past date and any other exception all
			// lead to loading both ad kinds.
			if (!validTo.equals("null")) {

				try {
					// Pattern yyyy-MM-d: when parsing, the single d accepts a day written with or
					// without a leading zero.
					Date date1 = new SimpleDateFormat("yyyy-MM-d").parse(validTo);
					// A date already in the past loads the ads; a date at or after the current
					// time skips both for this launch.
					if (Objects.requireNonNull(date1).before(new Date())) {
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
	 * Sizes the icon to its intrinsic bounds, puts four spaces before the title and lays an
	 * ImageSpan over the first space. Example: "Rate" becomes "    Rate", with the icon drawn at
	 * character 0 followed by three spaces and the text.
	 */
	private CharSequence menuIconWithText(Drawable r, String title) {

		r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight());
		SpannableString sb = new SpannableString("    " + title);
		ImageSpan imageSpan = new ImageSpan(r, ImageSpan.ALIGN_BOTTOM);
		sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sb;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The XML menu supplies the fixed items; the five added below use ids 1 to 5, which
		// onOptionsItemSelected switches on, and each item's order equals its id.
		getMenuInflater().inflate(R.menu.activity_main_menu, menu);

		//Notification
		menu.add(0, 1, 1, menuIconWithText(getResources().getDrawable(R.drawable.ic_notifications),
				getResources().getString(R.string.push_notification)));

		//Update
		menu.add(0, 2, 2, menuIconWithText(getResources().getDrawable(R.drawable.ic_system_update_white),
				getResources().getString(R.string.app_update)));

		//App Policy
		menu.add(0, 3, 3, menuIconWithText(getResources().getDrawable(R.drawable.ic_baseline_policy),
				getResources().getString(R.string.app_policy)));

		//Share
		menu.add(0, 4, 4, menuIconWithText(getResources().getDrawable(R.drawable.ic_share_white),
				getResources().getString(R.string.app_share)));

		//Rate
		menu.add(0, 5, 5, menuIconWithText(getResources().getDrawable(R.drawable.ic_star_white),
				getResources().getString(R.string.app_rate)));

		return true;

	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Ids 1 to 5 match the items added in onCreateOptionsMenu; any other id, such as an XML
		// item or the home button, goes to the superclass.
		switch (item.getItemId()) {

		case 1:
			showNotificationDialog();
			return true;

		case 2:
			updateAppDialog();
			return true;

		case 3:
			// Shows the policy link constant as plain dialog text; no browser is opened.
			AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("Privacy Policy")
					.setMessage(Common.LINK_PRIVACY_POLICY).setPositiveButton("Okay", null).create();

			dialog.show();

			return true;

		case 4:
			shareTheApp();
			return true;

		case 5:
			rateTheApp();
			return true;

		default:
			return super.onOptionsItemSelected(item);

		}

	}

	//Get Games
	private void loadGames() {

		gameProgress.setVisibility(View.VISIBLE);

		// One-shot read of the first 20 children of "games" in key order; later children are never
		// fetched, and the listener is not kept after this read.
		gameReference.orderByKey().limitToFirst(20).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				gamesList.clear();

				for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

					GamePojo game = postSnapshot.getValue(GamePojo.class);
					// The child's key becomes the game id, because the mapped value is built
					// without it.
					game.setGameId(postSnapshot.getKey());
					gamesList.add(game);

				}

				// A new adapter is made on every read instead of updating the old one, so the
				// click listener is set again below.
				adapter = new GameAdapter(MainActivity.this, gamesList);
				recyclerView.setAdapter(adapter);
				gameProgress.setVisibility(View.GONE);

				// A non-empty validTo that parses to a date not before now opens LinkActivity
				// directly. An empty, past, unparseable or failing value goes through
				// loadInterstitialAdGame, which may show an ad before the game opens.
				adapter.setOnItemClickListener((view, pojo, position) -> {

					try {
						if (!validTo.equals("")) {

							try {
								Date date1 = new SimpleDateFormat("yyyy-MM-d").parse(validTo);
								if (Objects.requireNonNull(date1).before(new Date())) {

									loadInterstitialAdGame(pojo);

								} else {

									Intent i = new Intent(MainActivity.this, LinkActivity.class);
									// ID, NAME, LOGO and INTENT are the same four extras used by
									// every LinkActivity launch in this class.
									i.putExtra("ID", pojo.getGameId());
									i.putExtra("NAME", pojo.getName());
									i.putExtra("LOGO", pojo.getLogo());
									i.putExtra("INTENT", pojo.getIntent());
									startActivity(i);

								}

							} catch (ParseException e) {

								loadInterstitialAdGame(pojo);

							}
						} else {

							loadInterstitialAdGame(pojo);

						}
					} catch (Exception e) {
						loadInterstitialAdGame(pojo);
					}

				});

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {

				// A failed read only hides both spinners; gamesList and the grid stay as they
				// were.
				gameProgress.setVisibility(View.GONE);
				moreProgress.setVisibility(View.GONE);

			}

		});

	}

	//Read Banner
	private void loadBanner() {

		// A persistent listener until onDestroy: each change to "banner" rebuilds the list and
		// adapter and re-registers the page transformer and click handler.
		bannerListener = bannerReference.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

				// A new list on each change, so each adapter built below gets its own list.
				bannerList = new ArrayList<>();

				for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
					BannerPojo banner = postSnapshot.getValue(BannerPojo.class);
					bannerList.add(banner);
				}

				// The adapter gets the application context and the pager itself.
				bannerPagerAdapter = new BannerAdapter(bannerList, MainActivity.this.getApplicationContext(), bannerViewPager);

				bannerPagerAdapter.notifyDataSetChanged();
				bannerViewPager.setAdapter(bannerPagerAdapter);

				//Banner display Swipe Effect
				bannerViewPager.setClipToPadding(false);
				bannerViewPager.setClipChildren(false);
				// Opens on index 1 rather than on the first banner.
				bannerViewPager.setCurrentItem(1);
				// Keeps three pages laid out on each side, so neighbouring banners stay drawn
				// outside the padding that clipping no longer hides.
				bannerViewPager.setOffscreenPageLimit(3);
				// Child 0 of a ViewPager2 is its internal RecyclerView; switching off its
				// overscroll removes the edge glow.
				bannerViewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);

				CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
				// Adds a 25-pixel gap between pages.
				compositePageTransformer.addTransformer(new MarginPageTransformer(25));
				// Scales pages vertically by distance from the centre: position 0 gives 1.0, ±0.5
				// gives 0.925, ±1 gives 0.85, and pages farther out shrink further.
				compositePageTransformer.addTransformer((page, position) -> {
					float r = 1 - Math.abs(position);
					page.setScaleY(0.85f + r * 0.15f);
				});
				bannerViewPager.setPageTransformer(compositePageTransformer);

				// Same validTo rule as the game grid, but the direct path opens pojo's URL in a
				// Custom Tab and the ad path goes through loadInterstitialAdBanner.
				bannerPagerAdapter.setOnItemClickListener((view, pojo, position) -> {

					try {
						if (!validTo.equals("")) {

							try {
								Date date1 = new SimpleDateFormat("yyyy-MM-d").parse(validTo);
								if (Objects.requireNonNull(date1).before(new Date())) {

									loadInterstitialAdBanner(pojo);

								} else {

									try {
										CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
										// If no app can open the URL, the stack trace is printed
										// and the tap shows nothing.
										intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
									} catch (ActivityNotFoundException e) {
										e.printStackTrace();
									}

								}
							} catch (ParseException e) {

								loadInterstitialAdBanner(pojo);

							}
						} else {
							loadInterstitialAdBanner(pojo);
						}
					} catch (Exception e) {
						loadInterstitialAdBanner(pojo);
					}

				});

			}

			@Override
			public void onCancelled(@NonNull DatabaseError error) {
				// Failed to read value
				Log.w("TAG", "Failed to read value.", error.toException());
			}
		});

		//Banner play auto
		bannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000);
			}
		});

	}

	//LOAD BANNER AD
	private void loadBannerAd() {

		// A banner ad appears only when adTypeMode is "0" or "3"; adNetworkMode then picks the
		// SDK, and both branches add the view to the same container.
		if (adTypeMode.equals("0") || adTypeMode.equals("3")) {
			if (adNetworkMode.equals("0")) {

				// Audience Network banner using the placement constant from Common, 50 dp high.
				AdView adView = new AdView(this, Common.AD_BANNER, AdSize.BANNER_HEIGHT_50);
				LinearLayout adContainer = findViewById(R.id.adView);
				adContainer.addView(adView);
				adView.loadAd();

			} else if (adNetworkMode.equals("1")) {
				com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
				mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				mAdView.setAdUnitId(Common.BANNER_ID);
				LinearLayout adContainer = findViewById(R.id.adView);
				adContainer.addView(mAdView);
				mAdView.loadAd(adRequestInter);
			}
		}
	}

	//LOAD INTERSTITIAL AD
	private void loadInterstitialAd() {

		// Interstitials load only when adTypeMode is "1" or "3"; with any other value both fields
		// stay null, and every tap goes straight to its target.
		if (adNetworkMode.equals("0") && (adTypeMode.equals("1") || adTypeMode.equals("3"))) {

			interstitialAd = new InterstitialAd(this, Common.AD_INTERSTITIAL);
			interstitialAd.loadAd();
		} else if (adNetworkMode.equals("1") && (adTypeMode.equals("1") || adTypeMode.equals("3"))) {
			// The load is asynchronous: mInterstitialAd stays null until onAdLoaded, so a tap made
			// earlier takes the direct path.
			com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Common.INTER_ID, adRequestInter, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
					// The mInterstitialAd reference will be null until
					// an ad is loaded.
					super.onAdLoaded(interstitialAd);
					mInterstitialAd = interstitialAd;

					Log.i(TAG, "onAdLoaded");
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
					// Handle the error
					Log.i(TAG, loadAdError.getMessage());
					// Cleared on failure, so both tap handlers fall back to opening their target
					// directly.
					mInterstitialAd = null;

				}
			});

		}
	}

	//LOAD INTERSTITIAL AD GAMES
	private void loadInterstitialAdGame(GamePojo pojo) {

		// For network "0", adShown is taken once per tap and decides both the immediate action and
		// the listener's starting state. For network "1", the Google callback, not a flag, opens
		// LinkActivity after the ad. With any other adNetworkMode value the tap does nothing.
		if (adNetworkMode.equals("0")) {

			boolean adShown = interstitialAd != null && interstitialAd.isAdLoaded();
			if (adShown) {

				interstitialAd.show();

			} else {

				Intent ix = new Intent(MainActivity.this, LinkActivity.class);
				ix.putExtra("ID", pojo.getGameId());
				ix.putExtra("NAME", pojo.getName());
				ix.putExtra("LOGO", pojo.getLogo());
				ix.putExtra("INTENT", pojo.getIntent());
				startActivity(ix);

			}

			// After a tap that showed the ad, the first of dismiss, error and click opens LinkActivity;
			// a tap that opened the game at once opens nothing more, so one tap starts it once.
			InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
				private boolean opened = !adShown;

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
					if (opened) return;
					opened = true;

					Intent m = new Intent(MainActivity.this, LinkActivity.class);
					m.putExtra("ID", pojo.getGameId());
					m.putExtra("NAME", pojo.getName());
					m.putExtra("LOGO", pojo.getLogo());
					m.putExtra("INTENT", pojo.getIntent());
					startActivity(m);

				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// Ad error callback
					Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
					if (opened) return;
					opened = true;

					Intent m = new Intent(MainActivity.this, LinkActivity.class);
					m.putExtra("ID", pojo.getGameId());
					m.putExtra("NAME", pojo.getName());
					m.putExtra("LOGO", pojo.getLogo());
					m.putExtra("INTENT", pojo.getIntent());
					startActivity(m);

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
					if (opened) return;
					opened = true;

					Intent m = new Intent(MainActivity.this, LinkActivity.class);
					m.putExtra("ID", pojo.getGameId());
					m.putExtra("NAME", pojo.getName());
					m.putExtra("LOGO", pojo.getLogo());
					m.putExtra("INTENT", pojo.getIntent());
					startActivity(m);

				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged callback
					Log.d(TAG, "Interstitial ad impression logged!");
				}
			};

			if (interstitialAd != null) {
				// A new load carrying this tap's listener, so a later dismiss, error or click acts
				// on this tap's pojo; the load started in onCreate had no listener.
				interstitialAd.loadAd(
						interstitialAd.buildLoadAdConfig()
								.withAdListener(interstitialAdListener)
								.build());
			}

		} else if (adNetworkMode.equals("1")) {

			// Google path: show the held ad if there is one, otherwise open LinkActivity now.
			if (mInterstitialAd != null) {
				mInterstitialAd.show(MainActivity.this);
			} else {

				Intent ix = new Intent(MainActivity.this, LinkActivity.class);
				ix.putExtra("ID", pojo.getGameId());
				ix.putExtra("NAME", pojo.getName());
				ix.putExtra("LOGO", pojo.getLogo());
				ix.putExtra("INTENT", pojo.getIntent());
				startActivity(ix);

			}

			if (mInterstitialAd != null) {
				// Attached only when an ad was held, right after show(); the callback captures
				// this tap's pojo.
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						Log.d("TAG", "The ad was dismissed.");

						// Dismissal starts the next load first and then opens the game, so a new
						// ad may be ready by the next tap.
						loadInterstitialAd();
						Intent m = new Intent(MainActivity.this, LinkActivity.class);
						m.putExtra("ID", pojo.getGameId());
						m.putExtra("NAME", pojo.getName());
						m.putExtra("LOGO", pojo.getLogo());
						m.putExtra("INTENT", pojo.getIntent());
						startActivity(m);

					}

					@Override
					public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
						// Called when fullscreen content failed to show.
						super.onAdFailedToShowFullScreenContent(adError);
						Log.d("TAG", "The ad failed to show.");

						// On a failure to show, the game opens but no new load starts, and
						// mInterstitialAd keeps the ad it held.
						Intent m = new Intent(MainActivity.this, LinkActivity.class);
						m.putExtra("ID", pojo.getGameId());
						m.putExtra("NAME", pojo.getName());
						m.putExtra("LOGO", pojo.getLogo());
						m.putExtra("INTENT", pojo.getIntent());
						startActivity(m);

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

	//LOAD INTERSTITIAL AD BANNER
	private void loadInterstitialAdBanner(BannerPojo pojo) {

		if (adNetworkMode.equals("0")) {

			// Banner counterpart of loadInterstitialAdGame: the fallback and the first callback open
			// pojo's URL in a Custom Tab instead of LinkActivity.
			boolean adShown = interstitialAd != null && interstitialAd.isAdLoaded();
			if (adShown) {

				interstitialAd.show();

			} else {

				try {
					CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
					intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}

			InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
				private boolean opened = !adShown;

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
					if (opened) return;
					opened = true;

					try {
						CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
						intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// Ad error callback
					Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
					if (opened) return;
					opened = true;

					try {
						CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
						intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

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
					if (opened) return;
					opened = true;

					try {
						CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
						intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged callback
					Log.d(TAG, "Interstitial ad impression logged!");
				}
			};

			if (interstitialAd != null) {
				// Attaches this tap's listener through a fresh load, as loadInterstitialAdGame
				// does.
				interstitialAd.loadAd(
						interstitialAd.buildLoadAdConfig()
								.withAdListener(interstitialAdListener)
								.build());
			}

		} else if (adNetworkMode.equals("1")) {

			// Google path, the same as the game version but with the Custom Tab as the target.
			if (mInterstitialAd != null) {
				mInterstitialAd.show(MainActivity.this);
			} else {

				try {
					CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
					intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}

			if (mInterstitialAd != null) {
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						Log.d("TAG", "The ad was dismissed.");

						// Starts the next load before opening the URL, so a new ad may be ready
						// for the next banner tap.
						loadInterstitialAd();
						try {
							CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
							intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
						// Called when fullscreen content failed to show.
						super.onAdFailedToShowFullScreenContent(adError);
						Log.d("TAG", "The ad failed to show.");

						try {
							CustomTabsIntent intentBrowser = new CustomTabsIntent.Builder().build();
							intentBrowser.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentBrowser.launchUrl(MainActivity.this, Uri.parse(pojo.getUrl()));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}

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

	//DIALOG
	private void showNotificationDialog() {

		AlertDialog.Builder dialogSetting = new AlertDialog.Builder(MainActivity.this);
		dialogSetting.setTitle("PUSH NOTIFICATION");
		dialogSetting.setMessage("Once you unsubscribe push notification you will not get important alert !");

		View layout_setting = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_setting, null);
		CheckBox ckbSubscribe = layout_setting.findViewById(R.id.ckbSubscribe);

		SharedPreferences prefs = getSharedPreferences("Setting", MODE_PRIVATE);
		// Reads the setting again each time the dialog opens, so it shows the latest stored value.
		isSubscribe = prefs.getString("SUB_NEWS", "true");
		// The box starts unchecked only when the stored value is empty or "false"; any other
		// string counts as subscribed.
		if (TextUtils.isEmpty(isSubscribe) || isSubscribe.equals("false"))
			ckbSubscribe.setChecked(false);
		else
			ckbSubscribe.setChecked(true);

		dialogSetting.setView(layout_setting);

		dialogSetting.setPositiveButton("Ok", (dialogInterface, i) -> {

			dialogInterface.dismiss();

			// OK applies the box: it subscribes to or unsubscribes from the "News" topic and
			// stores "true" or "false", which onCreate reads on the next launch. Cancel changes
			// nothing.
			if (ckbSubscribe.isChecked()) {
				FirebaseMessaging.getInstance().subscribeToTopic("News");
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("SUB_NEWS", "true");
				editor.apply();
			} else {
				FirebaseMessaging.getInstance().unsubscribeFromTopic("News");
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("SUB_NEWS", "false");
				editor.apply();
			}

		});

		dialogSetting.setNegativeButton("CANCEL", (dialogInterface, i) -> dialogInterface.dismiss());

		dialogSetting.show();

	}

	//DIALOG
	private void updateAppDialog() {

		// One read per menu tap, so each tap shows the dialog once.
		updateReference.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

				// Both url and version children must exist; requireNonNull throws inside this
				// callback if either is missing.
				String url = Objects.requireNonNull(dataSnapshot.child("url").getValue()).toString();
				String version = Objects.requireNonNull(dataSnapshot.child("version").getValue()).toString();

				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
				builder.setTitle("UPDATE APP");
				builder.setMessage("Are you sure you want to update?");

				builder.setPositiveButton("YES", (dialog, which) -> {

					try {

						// Any version that parses to 0 or more opens the URL, and -1 or lower
						// shows the toast. Example: "5" opens the link and "-2" shows the toast; a
						// non-numeric value throws NumberFormatException, which is caught below,
						// so the tap shows nothing.
						if (-1 < Integer.parseInt(version)) {

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);

						} else {

							Toast.makeText(MainActivity.this, "Already updated latest version in your device.", Toast.LENGTH_SHORT).show();

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				});

				builder.setNegativeButton("NO", (dialog, which) -> {

					dialog.dismiss();

				});

				builder.show();
			}

			@Override
			public void onCancelled(@NonNull DatabaseError error) {
				// Shows the error's string form in a short toast.
				Toast.makeText(MainActivity.this.getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
			}
		});

	}

	//SHARE
	public void shareTheApp() {
		// The share text names the app and ends with a store link built from this package name;
		// the chooser lets the user pick the receiving app.
		String appPackageName = getPackageName();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		String message = "Hey! get amazing coins and spins links from " + getString(R.string.app_name) + " Android App. It's absolutely free\n\n";
		message = message + "Install App Now: https://play.google.com/store/apps/details?id=" + appPackageName;
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Now!");
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Share App Via"));
	}

	//RATING
	public void rateTheApp() {
		String appPackageName = getPackageName();

		try {
			// Tries the market: scheme first; if no activity handles it, the catch opens the web
			// store page for the same package id.
			String url = "market://details?id=" + appPackageName;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public void onBackPressed() {

		// Back never closes the screen by itself: it opens an exit dialog in which only the exit
		// button calls finish().
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
		builder.setView(view);

		TextView dialogExit = view.findViewById(R.id.dialogExit);
		TextView dialogCancel = view.findViewById(R.id.dialogCancel);
		LinearLayout mDialogFacebook = view.findViewById(R.id.dialog_facebook);

		final AlertDialog dialog = builder.create();

		mDialogFacebook.setOnClickListener(v -> {

			dialog.dismiss();
			// Opens the group link with a plain ACTION_VIEW intent after closing the dialog.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.LINK_FB_GROUP));
			startActivity(browserIntent);

		});

		dialogCancel.setOnClickListener(v -> dialog.dismiss());

		dialogExit.setOnClickListener(v -> finish());

		dialog.show();

	}

	//HANDLER BANNER
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Advances one page; onPageSelected then schedules the next run, so the loop keeps
			// going without rescheduling here.
			bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto-advance while the screen is paused, so no page change is posted in the
		// background.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Restarts auto-advance 5 seconds after resume; from then on each page change reschedules
		// it.
		handler.postDelayed(runnable, 5000);
	}

	@Override
	protected void onDestroy() {
		// Frees the Audience Network interstitial and the banner listener; the Google interstitial
		// holds no resources needing release here.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		// The listener is set only if loadBanner ran, so an offline launch skips this removal.
		if (bannerListener != null) {
			bannerReference.removeEventListener(bannerListener);
		}

		super.onDestroy();
	}

}
