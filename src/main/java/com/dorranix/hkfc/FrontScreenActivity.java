/*
 * Hosts the app's bottom tab bar and runs three background jobs: in-app billing setup, a repeating
 * stream-event refresh and language switching. onCreate starts billing first, then builds the
 * tabs, hides the splash after five seconds and posts mRunUpdate. That runnable re-posts itself
 * every 40 seconds until onStop removes it. Each refresh stores parsed events in HKFCApp.Stream
 * and then asks the home fragment to redraw. Billing results end in the shared flag
 * HKFCApp.subscribedToFightPass, which the watch-live tab reads to choose between playing the
 * first stream and opening the subscription tab.
 */
package com.dorranix.hkfc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorranix.hkfc.apiclient.APIClient;
import com.dorranix.hkfc.datamodel.StreamEvent;
import com.dorranix.hkfc.fragments.CouponFragment;
import com.dorranix.hkfc.fragments.HomeFragment;
import com.dorranix.hkfc.fragments.HomeFragmentTablet;
import com.dorranix.hkfc.fragments.SettingsFragmentAbout;
import com.dorranix.hkfc.fragments.SubscriptionFragment;
import com.dorranix.hkfc.fragments.VideosFragment;
import com.dorranix.hkfc.fragments.WatchLiveFragment;
import com.dorranix.hkfc.utils.CPACInterfaceUtils;
import com.dorranix.hkfc.utils.CPACLanguageUtils;
import com.dorranix.hkfc.utils.CPACMediaUtils;
import com.dorranix.hkfc.utils.purchase.IabHelper;
import com.dorranix.hkfc.utils.purchase.IabResult;
import com.dorranix.hkfc.utils.purchase.Inventory;
import com.dorranix.hkfc.utils.purchase.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FrontScreenActivity extends FragmentActivity
{

    private static final String TAG = "Front Screen Activity";

    /**
     * Applied only on phones, as dp. On tablets, icons and labels keep the sizes from the inflated
     * tab layouts.
     */
    private static final int DP_IMG_SIZE_SMARTPHONE = 26;
    private static final float DP_TXT_SIZE_SMARTPHONE = 9;

    /**
     * These widths are converted to pixels per device, and the height is the width times the
     * matching ratio. For example, 52 dp at density 2.0 gives 104 px wide and 93.6, rounded to 94
     * px, high.
     */
    private static final int DP_BOTTOM_TABS_WIDTH = 52;
    private static final int DP_BOTTOM_TABS_WIDTH_TABLET = 64;

    private static final float DP_BOTTOM_TABS_HEIGHT_WIDTH_RATIO = 0.9f;
    private static final float DP_BOTTOM_TABS_HEIGHT_WIDTH_RATIO_TABLET = 0.87f;

    /**
     * Every tab gets this as its left margin. The right-aligned tabs get it on the right as well.
     */
    private static final int DP_BOTTOM_TABS_MARGIN = 4;

    private View mBottomTabsLayout;
    private FragmentTabHost mTabHost;

    /**
     * onActivityResult treats this request code as a return from live playback and never passes it
     * on to the billing helper.
     */
    public static final int REQUEST_WATCH_LIVE = 3;

    /**
     * Holds the language the tabs were last built with. setLanguage compares against it so tabs
     * are rebuilt only when the saved language changes.
     */
    private String mCurrentLanguage;

    private static final int SPLASH_TIME_OUT = 5000;

    private Handler mHandler = new Handler();

    private static final int UPDATE_TIMER = 40000;

    /**
     * Built at the end of onCreate, which runs before onResume first posts it.
     */
    private Runnable mRunUpdate;

    @Override
    public void onResume()
    {
        super.onResume();
        setLanguage();
        // Restarts the periodic refresh that onStop cancelled.
        mHandler.postDelayed(mRunUpdate, UPDATE_TIMER);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // removeCallbacks drops every pending post of this runnable, so no refresh fires while the
        // activity is stopped.
        mHandler.removeCallbacks(mRunUpdate);
        super.onStop();
    }

    /**
     * Cancels any pending refresh, queues one to run right away on the main thread, and schedules
     * another one 40 seconds later.
     */
    public void requestDataUpdate()
    {
        mHandler.removeCallbacks(mRunUpdate);
        mHandler.post(mRunUpdate);
        mHandler.postDelayed(mRunUpdate, UPDATE_TIMER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup finishes asynchronously through the listener below, so billing may still be
        // starting while the tabs are built.
        startIabHelper();

        setContentView(R.layout.activity_front_screen);

        HKFCApp.twitterManager.setContext(this);
        
        mBottomTabsLayout = findViewById(R.id.tab_bottom_layout);
        // Moves the tab bar to the end of its parent's child list so it draws above the tab
        // content.
        mBottomTabsLayout.bringToFront();

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Must run before setupAll adds tabs. Tab fragments are placed into the realtabcontent
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Setting Language
        mCurrentLanguage = CPACLanguageUtils.getLanguage(this);
        // The saved language is applied before setupAll, and mCurrentLanguage records it so that
        // setLanguage can later detect a change.
        CPACLanguageUtils.setUpLanguage(getBaseContext(), mCurrentLanguage);

        setupAll();

        /* Hide the splash screen and show the main layout after some seconds. */
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // This method will be executed once the timer is over
                findViewById(R.id.splash).setVisibility(View.GONE);
                findViewById(R.id.main).setVisibility(View.VISIBLE);
            }
        }, SPLASH_TIME_OUT);

        mRunUpdate = new Runnable()
        {

            @Override
            public void run()
            {
                updateData();
                // Re-posting itself through this is what keeps the refresh repeating every
                // UPDATE_TIMER ms.
                mHandler.postDelayed(this, UPDATE_TIMER);
            }
        };

        // The first refresh runs as soon as the main thread's queue reaches it, without waiting 40
        // seconds.
        mHandler.post(mRunUpdate);
    }
    
    @Override
   	public void onDestroy() {
   		super.onDestroy();

   		if (mHelper != null) {
   			
   			mHelper.dispose();
   		}

   		// Setting mHelper to null is the signal that the billing listeners check, so callbacks
   		// arriving after destroy return early.
   		mHelper = null;
   	}
    public IabHelper mHelper;

    public void startIabHelper()
    {
        // The helper is built with a key string from resources, and startSetup then binds to
        // billing asynchronously.
        mHelper = new IabHelper(this, getResources().getString(R.string.base64EncodedPublicKey));

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                Log.d(TAG, "Setup finished.");

                // On failure, the inventory is never queried, so subscribedToFightPass keeps
                // whatever value it already had.
                if (!result.isSuccess())
                {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so,
                // quit.

                if (mHelper == null)
                    return;

                // IAB is fully set up. Now, let's get an inventory of
                // stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }
    
    /**
     * Initialised with the activity object, so it already exists when setup finishes and passes it
     * to queryInventoryAsync.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {

        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure())
            {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Do we have the HKFC Fight Pass?
            Purchase hkfcFightPassPurchase = inventory.getPurchase("hkfc_fight_pass");
            
            if (hkfcFightPassPurchase != null) {
                System.out.println("*** hkfc fight pass: " + hkfcFightPassPurchase.toString());
            } else {
                System.out.println("*** hkfc fight pass is null! ");
            }
            
            	// Verify if the purchase is legit
            HKFCApp.subscribedToFightPass = hkfcFightPassPurchase != null && verifyDeveloperPayload(hkfcFightPassPurchase);
            
        	Log.d(TAG, "User " + (HKFCApp.subscribedToFightPass ? "HAS" : "DOES NOT HAVE")
    				+ " HKFC Fight Pass subscription.");
 
            Log.d(TAG, "Initial inventory query finished; enabling main " + "UI.");
        }
    };
    
    
	// Callback for when a purchase is finished
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Runs when a purchase flow ends. Only a successful, verified purchase of hkfc_fight_pass
		// sets the flag and thanks the user; any other SKU is only logged.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
            // A null helper means the activity was destroyed, so no dialog is shown.
            if (mHelper == null) return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals("hkfc_fight_pass")) {
				// Set the app to be subscribed to Fight Pass
				HKFCApp.subscribedToFightPass = true;
				
				Log.d(TAG, "Purchase is HKFC Fight Pass.");
				alert("Thank you for purchasing HKFC Fight Pass!");
			}
		}
	};
	
	/**
	 * Logs at error level and shows the same text, prefixed with "Error: ", in a dialog.
	 */
	public void complain(String message) {
		Log.e(TAG, "In-app purchase Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Uses the activity as the dialog's context. The OK button has no listener, so pressing it
	 * only dismisses the dialog.
	 */
	public void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	public boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The payload is not compared yet; every purchase is accepted.
		return true;
	}
	
	private void afterPurchase() {
	}

    public void updateData()
    {
        APIClient.getStreamEvents(new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(String response)
            {
                Log.d(TAG, "Stream Events Response: " + response);

                try
                {
                    // The response must be an object holding a "stream_events" object. Any parse
                    // failure lands in the outer catch and leaves all stored streams untouched.
                    JSONObject json = (new JSONObject(response)).getJSONObject("stream_events");

                    List<StreamEvent> noRightsStreamEvents = new ArrayList<StreamEvent>();
                    List<StreamEvent> rightsStreamEvents = new ArrayList<StreamEvent>();

                    // Fills three 1-based stream slots from the keys "cpac1" to "cpac3". For
                    // example, s = 0 reads the first element of "cpac1" and stores it in slot 1,
                    // reusing the existing slot 1 object through updateOrNewInstance.
                    for (int s = 0; s < 3; s++)
                    {
                        try
                        {
                            // When the key is missing, optJSONArray returns null and the chained
                            // call throws. The inner catch then clears only that one slot.
                            JSONObject streamEventJson = json.optJSONArray("cpac" + (s + 1)).optJSONObject(0);
                            HKFCApp.Stream.setCpacStream(StreamEvent.updateOrNewInstance(HKFCApp.Stream.getCpacStream(s + 1), streamEventJson), s + 1);

                        } catch (Exception ex)
                        {
                            Log.d(TAG, "Error setting cpac " + (s + 1));
                            // A cleared slot 1 makes the watch-live tab fall back to the home tab.
                            HKFCApp.Stream.setCpacStream(null, s + 1);
                        }
                    }

                } catch (Exception ex)
                {
                    Log.d(TAG, "Error fetching the events");
                }
            }

            @Override
            public void onFinish()
            {
                FragmentManager fm = getSupportFragmentManager();
                try
                {
                    // Before the home tab's fragment exists, findFragmentByTag returns null and
                    // the call below throws. That exception is caught and only logged.
                    HomeFragment f = (HomeFragment) fm.findFragmentByTag(getString(R.string.tab_tag_home));

                    f.updateViews();
                    
                } catch (Exception ex)
                {
                    Log.d(TAG, "Home Fragment not loaded yet");
                }
            }
        });
    }

    /**
     * Runs from onResume and on every tab change. When the saved language differs from the one in
     * use, it applies it and rebuilds all tabs; otherwise it does nothing.
     */
    public void setLanguage()
    {
        String language = CPACLanguageUtils.getLanguage(this);
        if (!language.equals(mCurrentLanguage))
        {
            CPACLanguageUtils.setUpLanguage(getBaseContext(), language);
            mCurrentLanguage = language;
            setupAll();
        }
    }

    /**
     * Rebuilds the tabs from scratch and installs a fresh tab-change listener. Each rebuild
     * replaces the previous listener.
     */
    public void setupAll()
    {
        setupTabs();
        configTabs();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {

            @Override
            public void onTabChanged(String tabId)
            {
                // Checking on every tab switch lets a language change made in a settings tab take
                // effect at the next tab tap.
                setLanguage();

                if (null != tabId)
                {
                	
                    // Removes any colour filter on the shared background, so a tint set while
                    // another tab was showing does not carry over.
                    findViewById(R.id.front_background).getBackground().clearColorFilter();
                    
                    if (tabId.equals(getString(R.string.tab_tag_watch_live)))
                    {

                        // Only stream slot 1 is used for live viewing.
                        StreamEvent event = HKFCApp.Stream.getCpac1Stream();
                        if (null != event)
                        {

                            if (HKFCApp.subscribedToFightPass)
                            {

                                CPACMediaUtils.startVideoPlayerStream(FrontScreenActivity.this, event, true);

                            } else
                            {
                                // Non-subscribers are moved to the tab index in
                                // HKFCApp.subscriptionTabNumber. In the order setupTabs adds tabs,
                                // the subscription tab is at index 2.
                                switchTab(HKFCApp.subscriptionTabNumber);
                            }
                        } else
                        {
                            // With no stream in slot 1, the user is sent back to home, index 0,
                            // instead of staying on an empty watch-live tab.
                            mTabHost.setCurrentTab(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * The order of the addTab calls fixes the tab indices used elsewhere: 0 home, 1 videos, 2
     * subscription, 3 watch live, 4 coupons, 5 settings. clearAllTabs first makes a rebuild safe
     * to repeat.
     */
    private void setupTabs()
    {
        mTabHost.clearAllTabs();

        View t = createTabView(this, R.string.tab_title_home, R.drawable.ic_tab_home);
        TabHost.TabSpec tabSpecHome = mTabHost.newTabSpec(getString(R.string.tab_tag_home)).setIndicator(t);
        // Phones and tablets get different home fragments under the same tag, so lookups by that
        // tag find whichever one was added.
        if (!CPACInterfaceUtils.isTablet(this))
        {

            mTabHost.addTab(tabSpecHome, HomeFragment.class, null);
        } else
        {
            mTabHost.addTab(tabSpecHome, HomeFragmentTablet.class, null);
        }

        t = createTabView(this, R.string.tab_title_videos, R.drawable.ic_tab_videos);
        tabSpecHome = mTabHost.newTabSpec(getString(R.string.tab_tag_videos)).setIndicator(t);
        mTabHost.addTab(tabSpecHome, VideosFragment.class, null);

        t = createTabView(this, R.string.tab_title_subscription, R.drawable.ic_tab_prime);
        tabSpecHome = mTabHost.newTabSpec(getString(R.string.tab_tag_subscription)).setIndicator(t);
        mTabHost.addTab(tabSpecHome, SubscriptionFragment.class, null);

        t = createTabView(this, R.string.tab_title_watch_live, R.drawable.ic_tab_watch_live);
        tabSpecHome = mTabHost.newTabSpec(getString(R.string.tab_tag_watch_live)).setIndicator(t);
        mTabHost.addTab(tabSpecHome, WatchLiveFragment.class, null);

        t = createTabView(this, R.string.tab_title_coupons, R.drawable.ic_tab_coupon);
        tabSpecHome = mTabHost.newTabSpec(getString(R.string.tab_tag_coupons)).setIndicator(t);
        mTabHost.addTab(tabSpecHome, CouponFragment.class, null);

        t = createTabViewRight(this, R.drawable.ic_tab_settings);
        tabSpecHome = mTabHost.newTabSpec(getString(R.string.tab_tag_settings)).setIndicator(t);
        mTabHost.addTab(tabSpecHome, SettingsFragmentAbout.class, null);
    }

    private void configTabs()
    {
        // Worked on a phone at density 2.0: width 104 px, height 94 px and margin 8 px. The first
        // loop then sets 119 px wide tabs, and the second gives the last two tabs (104 + 94) / 2 =
        // 99 px.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px_width = 0;
        float px_height = 0;

        if (!CPACInterfaceUtils.isTablet(this))
        {
            px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_BOTTOM_TABS_WIDTH, metrics);
            px_height = px_width * DP_BOTTOM_TABS_HEIGHT_WIDTH_RATIO;

        } else
        {
            px_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_BOTTOM_TABS_WIDTH_TABLET, metrics);
            px_height = px_width * DP_BOTTOM_TABS_HEIGHT_WIDTH_RATIO_TABLET;
        }

        int width = Math.round(px_width);
        int height = Math.round(px_height);

        int horizontal_margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_BOTTOM_TABS_MARGIN, metrics));

        // The count comes from the tab_count integer resource, not from the widget. It must not
        // exceed the number of tabs added, or getChildAt returns null.
        for (int i = 0; i < getResources().getInteger(R.integer.tab_count); i++)
        {

            LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams) mTabHost.getTabWidget().getChildAt(i)
                    .getLayoutParams();

            // The extra 15 is in pixels, not dp, so its visual size shrinks on denser screens.
            childLayoutParams.width = width + 15;
            childLayoutParams.height = height;
            // Zero weight stops the LinearLayout from stretching tabs, so the widths set here are
            // used as they are.
            childLayoutParams.weight = 0.0f;
            childLayoutParams.setMargins(horizontal_margin, 0, 0, 0);

        }

        // The last two tabs are aligned to the right
        for (int i = mTabHost.getTabWidget().getTabCount() - 2; i < mTabHost.getTabWidget().getTabCount(); i++)
        {

            // Overwrites the first loop's settings for coupons and settings, the last two tabs
            // added, and gives them a right margin too.
            LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams) mTabHost.getTabWidget().getChildAt(i)
                    .getLayoutParams();

            childLayoutParams.width = (width + height) / 2;
            childLayoutParams.height = height;
            childLayoutParams.weight = 0.0f;
            childLayoutParams.gravity = Gravity.RIGHT;
            childLayoutParams.setMargins(horizontal_margin, 0, horizontal_margin, 0);
        }

    }

    private View createTabView(Context context, int tag, int image)
    {
        // Inflated without a parent. The tab widget assigns the LinearLayout.LayoutParams that
        // configTabs later casts and edits.
        LinearLayout tabView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_bottom, null);

        TextView tv = (TextView) tabView.findViewById(R.id.tab_bottom_text);
        tv.setText(getString(tag));

        if (!CPACInterfaceUtils.isTablet(this))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DP_TXT_SIZE_SMARTPHONE);

        ImageView appIcon = (ImageView) tabView.findViewById(R.id.tab_bottom_icon);
        appIcon.setImageResource(image);

        if (!CPACInterfaceUtils.isTablet(this))
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) appIcon.getLayoutParams();
            // Icon size uses HKFCApp.Screen.METRICS, whereas configTabs reads the activity's own
            // display metrics.
            int dimen = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_IMG_SIZE_SMARTPHONE, HKFCApp.Screen.METRICS));
            params.width = dimen;
            params.height = dimen;
            appIcon.setLayoutParams(params);
        }

        return tabView;
    }

    public void switchTab(int indexTabToSwitchTo)
    {
        mTabHost.setCurrentTab(indexTabToSwitchTo);
    }

    private View createTabViewRight(Context context, int image)
    {
        // Right-side tabs show only an icon, with no label and no phone-specific resizing.
        LinearLayout tabView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_bottom_right, null);

        ImageView appIcon = (ImageView) tabView.findViewById(R.id.tab_bottom_icon);
        appIcon.setImageResource(image);

        return tabView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // A return from live playback always goes back to the home tab.
        if (requestCode == REQUEST_WATCH_LIVE)
        {

            super.onActivityResult(requestCode, resultCode, data);
            mTabHost.setCurrentTab(0);

        }
        // Pass on the activity result to the helper for handling
        else if (mHelper != null)
        {
            // handleActivityResult reports whether the result belonged to the helper's purchase
            // flow; only unclaimed results reach the superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data))
            {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else
            {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }

    }

    @Override
    public void onBackPressed()
    {

        // Back handling has three steps. It first pops the current tab fragment's own child back
        // stack. If that is empty, it returns from any other tab to home, and only on home does
        // back leave the activity.
        String currentFragmentTag = mTabHost.getCurrentTabTag();
        Fragment f = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (f != null && f.getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            f.getChildFragmentManager().popBackStack();
        } else
        {
            if (!currentFragmentTag.equals(getString(R.string.tab_tag_home)))
            {
                mTabHost.setVisibility(View.VISIBLE);
                mTabHost.setCurrentTab(0);
            } else
            {
                super.onBackPressed();
            }
        }
    }

}
