/*
 * Runs the main screen: a drawer, a five-item bottom bar that swaps a new fragment into the
 * container on each selection, and a search view whose target follows the selected tab. Tab
 * selection sets flagSearchType and flagFilterType, which the search listener and the filter item
 * read to pick the endpoint, the result screen and the request code; user and college results come
 * back through onActivityResult into selectFragment. Each Volley request sends a Token header read
 * from PrefManager when it is sent. The coin balance is refreshed on create and on resume, and
 * logout deactivates the stored device record before clearing stored login data.
 */
package com.mellano.app.ui.mainScreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.CollegeDataModel;
import com.mellano.app.data.network.MessageDataModel;
import com.mellano.app.data.network.OrganizationDataModel;
import com.mellano.app.data.network.ReferDataModel;
import com.mellano.app.data.network.SearchUserModel;
import com.mellano.app.data.preferences.FacebookDataPrefManager;
import com.mellano.app.data.preferences.GoogleDataPrefManager;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.firebase.DeleteTokenService;
import com.mellano.app.ui.ContactUsActivity;
import com.mellano.app.ui.authentication.AuthenticationActivity;
import com.mellano.app.ui.cdCoinRefer.CDCoinsActivity;
import com.mellano.app.ui.cdCoinRefer.CDCoinsHistoryActivity;
import com.mellano.app.ui.cdCoinRefer.ReferAndEarnActivity;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.college.CollegeFragment;
import com.mellano.app.ui.college.browsecollege.BrowseCollegeActivity;
import com.mellano.app.ui.college.search.CollegeSearchResultActivity;
import com.mellano.app.ui.followedPages.FollowedPagesActivity;
import com.mellano.app.ui.home.HomeFragment;
import com.mellano.app.ui.messages.ChatBoxActivity;
import com.mellano.app.ui.messages.MessageSearchResultActivity;
import com.mellano.app.ui.messages.MessagesFragment;
import com.mellano.app.ui.messages.UserSearchResultActivity;
import com.mellano.app.ui.shop.RedeemCoinsActivity;
import com.mellano.app.ui.social.SocialFragment;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.social.SocialOrganizationSearchResultActivity;
import com.mellano.app.ui.updates.PendingUpdatesActivity;
import com.mellano.app.ui.userprofile.EditUserProfileActivity;
import com.mellano.app.ui.userprofile.UserProfileFragment;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.CustomTypefaceSpan;
import com.mellano.app.utils.DebugLog;
import com.mellano.app.utils.ForceUpdateChecker;
import com.mellano.app.utils.LinksHandler;
import com.mellano.app.utils.OkHttpStack;
import com.mellano.app.utils.RoundedImageView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the drawer's item listener and with ForceUpdateChecker as the update
 * callback. The three TabLayout callbacks further down have empty bodies, so tab events change
 * nothing here.
 */
public class MainScreenActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, TabLayout.OnTabSelectedListener, ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Log tag taken from the runtime class, so a subclass would log under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Each search endpoint is used by appending the raw query text directly to its path, so typing
     * "abcd" in the college tab requests this base followed by "abcd".
     */
    private static final String ENDPOINT_SEARCH_COLLEGE = "https://app.campus.example/searchCollege/";
    private static final String ENDPOINT_SEARCH_USER = "https://app.campus.example/searchUser/";
    private static final String ENDPOINT_SEARCH_SOCIAL = "https://app.campus.example/searchOrganization/";
    private static final String ENDPOINT_SEARCH_MESSAGES = "https://app.campus.example/searchMessage/";
    /**
     * Request codes for startActivityForResult. onActivityResult acts on RC_SEARCH_COLLEGE, whose
     * result carries a collegeId, and on RC_SEARCH_USER, whose result carries a userPk. The
     * college filter and the college search both use RC_SEARCH_COLLEGE, so their results are
     * handled the same way.
     */
    private static final int RC_SEARCH_COLLEGE = 0;
    private static final int RC_SEARCH_USER = 1;
    private static final int RC_SEARCH_SOCIAL = 2;
    private static final int RC_OPEN_SOCIAL_FRAGMENT = 3;

    /**
     * The fields marked with BindView are null until ButterKnife.bind runs in onCreate, so nothing
     * may touch them before that call.
     */
    @BindView(R.id.bottom_navigation_view)
    BottomNavigationView mBottomNavigationView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.search_view)
    MaterialSearchView mSearchView;

    /**
     * Created once in onCreate. It is shown only while logging out and is dismissed when logout
     * succeeds or when the activity stops.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Two empty entries that the text-change listener installs as the suggestion list before each
     * autocomplete request, so the list is empty until the new response arrives.
     */
    private String[] blankSuggestions = {"", ""};
    private MenuItem mItemSearch;
    private SearchAdapter searchAdapter;
    /**
     * Search target chosen by the bottom bar: 0 home (search hidden, no action), 1 profiles, 2
     * colleges, 3 organizations, 4 messages. It starts at 0, and both query callbacks switch on
     * it.
     */
    private int flagSearchType = 0;
    /**
     * Read by the filter menu item: 0 opens the browse screen for colleges, anything else opens it
     * for organizations. Only the college tab (0) and the social tab (1) set it.
     */
    private int flagFilterType = 0;
    /**
     * Both menu-item fields are assigned in onCreateOptionsMenu, and the tab listener and
     * onBackPressed call setVisible on them.
     */
    private MenuItem mItemFilterColleges;
    /**
     * Drawer header label for the coin balance. The loadCDCoinsDetails callback writes into it
     * after each successful fetch.
     */
    TextView tvNavHeaderCDCoins;
    /**
     * Item id of the last tab passed to selectFragment. onBackPressed compares it with the home
     * item to decide whether back returns to home or leaves the screen.
     */
    private int mSelectedMenuItem;
    private ActionBar mActionBar;
    /**
     * The bottom-bar item chosen from the launch intent in onCreate.
     */
    private MenuItem selectedItem;
    /**
     * Arguments for the first fragment: either the launch intent's extras or a new bundle that
     * holds only the shared text.
     */
    private Bundle mLaunchBundle;
    /**
     * Set to this activity in onCreate. Request callbacks and helpers use it as their Context.
     */
    private android.content.Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        mContext = this;
        PrefUserDetails prefUserDetails = new PrefUserDetails(this);
        // Binding must come before setSupportActionBar(toolbar) and before setupSearchView,
        // because both use bound views.
        ButterKnife.bind(this);
        mProgressDialog = new ProgressDialog(this);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            // Shown only until the first selectFragment call replaces it with the chosen tab's
            // title.
            mActionBar.setTitle("Feed");
        }
        // Registers this activity as the listener, so a required update reaches onUpdateNeeded,
        // which shows the blocking dialog.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle drives the toolbar's drawer icon. Adding it as a drawer listener keeps the
        // icon in step with opening and closing, and syncState sets its initial state to match the
        // drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu m = navigationView.getMenu();
        // Applies the custom font to each item of the drawer menu itself. Items inside a submenu
        // are not reached by this loop.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyFontToMenuItem(mi);
        }
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the first header view of the drawer. The avatar, name, edit link and coin
        // label are all looked up inside it.
        View headerView = navigationView.getHeaderView(0);
        RoundedImageView navBarDrawerUserImageView = headerView.findViewById(R.id.image_nav_drawer_user);
        TextView navBarDisplayName = headerView.findViewById(R.id.tv_nav_bar_display_name);
        // The login type is read here only to choose the fallback photo source below. Values other
        // than 0 and 1 leave mUserImage null.
        int loginType = new PrefManager(mContext).getLoginType();
        String mUserImage = prefUserDetails.getUserProfileImage();
        // Fall back to the photo of the social login account (0 = Facebook, 1 = Google)
        if (mUserImage == null) {
            if (loginType == 0) {
                FacebookDataPrefManager pref = new FacebookDataPrefManager(mContext);
                mUserImage = pref.getPhotoUrl();
            } else if (loginType == 1) {
                GoogleDataPrefManager pref = new GoogleDataPrefManager(mContext);
                mUserImage = pref.getPhotoUrl();
            }
        }
        String mUserName = prefUserDetails.getUserName();
        // The placeholder drawable stays in the avatar view while the image loads.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder_profile)
                .fitCenter();
        Glide.with(mContext)
             .load(mUserImage)
             .apply(options.centerCrop())
             .into(navBarDrawerUserImageView);
        navBarDisplayName.setText(mUserName);
        TextView tvNavBarEditProfile = headerView.findViewById(R.id.edit_profile);
        // Closes the drawer and then opens the profile editor.
        tvNavBarEditProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainScreenActivity.this, EditUserProfileActivity.class);
                drawer.closeDrawers();
                startActivity(intent);
            }
        });
        tvNavHeaderCDCoins = headerView.findViewById(R.id.nav_header_cdCoins);
        // The coin label opens the coins screen and closes the drawer, the same as the
        // edit-profile link but in the opposite order.
        tvNavHeaderCDCoins.setOnClickListener(view -> {
            Intent cdCoinsActivity =new Intent(MainScreenActivity.this, CDCoinsActivity.class);
            startActivity(cdCoinsActivity);
            drawer.closeDrawers();
        });
        // The query listener must be installed before any tab can set flagSearchType, so it is set
        // up before the bottom bar's listener.
        setupSearchView();
        BottomNavigationViewHelper.disableShiftMode(mBottomNavigationView);
        // Each bottom-bar tap updates the search state and then loads a new fragment for the
        // tapped item. This listener calls setVisible on mItemSearch and mItemFilterColleges,
        // which exist only after onCreateOptionsMenu has run.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_home:
                        // Home hides the search field and the filter. With flagSearchType 0,
                        // neither query callback sends a request or opens a screen.
                        flagSearchType = 0;
                        mItemSearch.setVisible(false);
                        mSearchView.setVisibility(View.GONE);
                        mItemFilterColleges.setVisible(false);
                        break;
                    case R.id.action_profile:
                        flagSearchType = 1;
                        mItemSearch.setVisible(true);
                        mSearchView.setHint("Search profile...");
                        mSearchView.setVisibility(View.VISIBLE);
                        // closeSearch collapses any open search bar, so the new hint appears on a
                        // cleared field.
                        mSearchView.closeSearch();
                        mItemFilterColleges.setVisible(false);
                        break;
                    case R.id.action_college:
                        // The college and social tabs show the filter item and set flagFilterType,
                        // so the filter opens the browse screen in the matching mode.
                        flagFilterType = 0;
                        flagSearchType = 2;
                        mItemSearch.setVisible(true);
                        mSearchView.setHint("Search college (Try full names)");
                        mSearchView.setVisibility(View.VISIBLE);
                        mSearchView.closeSearch();
                        mItemFilterColleges.setVisible(true);
                        break;
                    case R.id.action_social:
                        flagFilterType = 1;
                        flagSearchType = 3;
                        mItemSearch.setVisible(true);
                        mSearchView.setHint("Search organizations (Try full names)");
                        mSearchView.setVisibility(View.VISIBLE);
                        mSearchView.closeSearch();
                        mItemFilterColleges.setVisible(true);
                        break;
                    case R.id.action_messages:
                        flagSearchType = 4;
                        mItemSearch.setVisible(true);
                        mSearchView.setHint("Search messages...");
                        mSearchView.setVisibility(View.VISIBLE);
                        mSearchView.closeSearch();
                        mItemFilterColleges.setVisible(false);
                        break;
                }
                // A new empty bundle for each tap, so launch extras are never reused. For the
                // college tab, selectFragment then adds the stored college key.
                Bundle bundle = new Bundle();
                selectFragment(item, bundle);
                return true;
            }
        });

        // Chooses the first fragment from the launch intent. An ACTION_SEND share of type
        // image/jpeg opens the messages tab (index 4) with its EXTRA_TEXT stored under "message".
        // If that share has no text, or has another non-null type, no fragment is loaded here. Any
        // other intent goes to the extras branch.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("image/jpeg".equals(type)) {
                selectedItem = mBottomNavigationView.getMenu().getItem(4);
                String message = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (message != null) {
                    mLaunchBundle = new Bundle();
                    mLaunchBundle.putString("message", message);
                    selectFragment(selectedItem, mLaunchBundle);
                }
            }
        } else {
            if (getIntent().getExtras() != null) {
                mLaunchBundle = getIntent().getExtras();
                // getInt returns 0 when "fragmentToLoad" is absent, which falls into default and
                // opens home. Values 1 to 4 pick the bottom-bar item at that index. For example,
                // extras holding fragmentToLoad=2 and collegeId "x" open the college tab with that
                // id. Only the fragment and title change here; flagSearchType stays 0 until a tab
                // is tapped.
                switch (mLaunchBundle.getInt("fragmentToLoad")) {
                    case 1:
                        selectedItem = mBottomNavigationView.getMenu().getItem(1);
                        selectFragment(selectedItem, mLaunchBundle);
                        break;
                    case 2:
                        selectedItem = mBottomNavigationView.getMenu().getItem(2);
                        selectFragment(selectedItem, mLaunchBundle);
                        break;
                    case 3:
                        selectedItem = mBottomNavigationView.getMenu().getItem(3);
                        selectFragment(selectedItem, mLaunchBundle);
                        break;
                    case 4:
                        selectedItem = mBottomNavigationView.getMenu().getItem(4);
                        selectFragment(selectedItem, mLaunchBundle);
                        break;
                    default:
                        selectedItem = mBottomNavigationView.getMenu().getItem(0);
                        selectFragment(selectedItem, mLaunchBundle);
                }
            } else {
                // No extras, so mLaunchBundle is still null here. Home is the only tab that
                // accepts a null bundle, because its case never reads the bundle.
                selectedItem = mBottomNavigationView.getMenu().getItem(0);
                selectFragment(selectedItem, mLaunchBundle);
            }
        }
        // Starts the coin fetch; onResume, which follows onCreate, starts another. Each reply
        // overwrites the same singleton and label.
        loadCDCoinsDetails();
    }

    /**
     * Passes a callback that copies the balance stored in ReferDataModel into the drawer label.
     * The callback touches the view, so it relies on Volley delivering responses on the main
     * thread.
     */
    private void loadCDCoinsDetails() {
        loadCDCoinsDetails(this, () -> tvNavHeaderCDCoins.setText(ReferDataModel.getInstance().getBalance()));
    }

    /**
     * Fetches the coin and referral figures, stores them in the shared ReferDataModel and then runs
     * onLoaded (here: shows the balance in the drawer header). Errors are only logged, and onLoaded
     * does not run.
     */
    public static void loadCDCoinsDetails(Context context, Runnable onLoaded) {
        // The executor thread only enqueues the request. Volley delivers the listener on the main
        // thread, so onLoaded in onResponse runs on the UI thread. Every call creates a new
        // single-thread executor, shut down once its one task is handed over.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // DebugLog takes the caller's Context, so each caller logs under its own context.
                DebugLog.i(context,"loading rmp details");
                // GET with no body. The reply must be a JSON object with all nine keys. Android's
                // JSONObject.getString turns a numeric value into text, so "balance": 120 is
                // stored as "120". A missing key throws JSONException, which skips setData and
                // onLoaded and leaves the previous figures in place.
                JsonObjectRequest coinDetailsRequest =
                        new JsonObjectRequest(Request.Method.GET, "https://app.campus.example/rmpintro",
                                null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        DebugLog.i(context,"rmp details loaded");
                                        DebugLog.i(context,response.toString());
                                        try {
                                            String coinsEarnedByReferring = response.getString("Coins earned by referring");
                                            String avg = response.getString("avg");
                                            String redeemed = response.getString("redeemed");
                                            String coinsEarnedByUploading = response.getString("Coins earned by uploading");
                                            String invCode = response.getString("invCode");
                                            String referred = response.getString("referred");
                                            String uploads = response.getString("uploads");
                                            String balance = response.getString("balance");
                                            String referrerBonus = response.getString("referrerBonus");
                                            // All nine values are written together through a
                                            // single setData call, so the singleton is never left
                                            // with only some of the new figures.
                                            ReferDataModel reffData = ReferDataModel.getInstance();
                                            reffData.setData(coinsEarnedByReferring, avg, redeemed, coinsEarnedByUploading, invCode, referred, uploads, balance, referrerBonus);
                                            // onLoaded reads the balance just stored in the
                                            // ReferDataModel singleton, so other screens reading
                                            // that singleton see the same figure.
                                            onLoaded.run();
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed request is only logged. The label keeps whatever
                                // balance it showed before.
                                DebugLog.i(context,"rmp error"+error.getLocalizedMessage());
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                try {
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Content-Type", "application/json");
                                    headers.put("Authorization", "Token "
                                            + new PrefManager(context).getAuthenticationToken());
                                    return headers;
                                } catch (Exception e) {
                                    Log.e(context.getClass().getSimpleName(), "errorWhileAuthenticatingTheUser");
                                }
                                return super.getParams();
                            }
                        };
                // The shared application queue is used, so the reply comes back through the same
                // queue as the other requests on this screen.
                AppController.getInstance().addToRequestQueue(coinDetailsRequest);
            }
        });
        // shutdown accepts no new work but lets the single queued task run, after which the
        // executor's thread ends.
        executor.shutdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen returns to the foreground, for example after
        // redeeming coins in another screen.
        loadCDCoinsDetails();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // The dialog cannot be cancelled by back or by an outside tap, so the user must either
        // open the update link or close this activity with "No, thanks".
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle("New version available")
                        .setCancelable(false)
                        .setMessage("Please, update app to new version to continue using the app.")
                        .setPositiveButton(
                                "Update",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        redirectStore(updateUrl);
                                    }
                                })
                        .setNegativeButton(
                                "No, thanks",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
        dialog.show();
    }

    /**
     * The URL goes to whichever app handles ACTION_VIEW for it. FLAG_ACTIVITY_NEW_TASK starts that
     * app in its own task.
     */
    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sets the icons and installs the query and open/close listeners. All later search behaviour
     * is chosen at call time from flagSearchType.
     */
    private void setupSearchView() {
        mSearchView.setBackIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_arrow_back_24));
        mSearchView.setCloseIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_close_24));
        mSearchView.setSuggestionIcon(ContextCompat.getDrawable(this, R.drawable.active_button));
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting opens the full result screen for the current tab. Home (0) has no
                // case, so a submit there does nothing.
                switch (flagSearchType) {
                    case 1:
                        userQueryTextSubmitted(query);
                        break;
                    case 2:
                        collegeQueryTextSubmitted(query);
                        break;
                    case 3:
                        socialQueryTextSubmitted(query);
                        break;
                    case 4:
                        messageQueryTextSubmitted(query);
                        break;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Timer timer = new Timer();
                // Each autocomplete method checks again that the text is longer than 2 characters;
                // the longer-than-3 rule here always satisfies that check.
                switch (flagSearchType) {
                    case 1:
                        // Suggestions are fetched only once the text is longer than 3 characters:
                        // "abc" fetches nothing and "abcd" sends a request. The list is first
                        // reset to the two blanks in blankSuggestions, so names from an earlier
                        // query don't stay on screen while the request runs.
                        if (newText.toString().length() > 3) {
                            mSearchView.setSuggestions(blankSuggestions);
                            setUpUserAutoComplete(newText);
                        }
                        break;
                    case 2:
                        if (newText.toString().length() > 3) {
                            mSearchView.setSuggestions(blankSuggestions);
                            setUpCollegeAutoComplete(newText);
                        }
                        break;
                    case 3:
                        if (newText.toString().length() > 3) {
                            mSearchView.setSuggestions(blankSuggestions);
                            setUpSocialAutoComplete(newText);
                        }
                        break;
                    case 4:
                        if (newText.toString().length() > 3) {
                            mSearchView.setSuggestions(blankSuggestions);
                            setUpMessageAutoComplete(newText);
                        }
                        break;
                }
                // Nothing is scheduled on the timer; cancelling it ends its thread.
                timer.cancel();
                return false;
            }
        });
        // Opening and closing the search bar need no extra work, so both callbacks are empty.
        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_log_out: {
                // With no network, the user gets a toast and stays signed in. Nothing is sent and
                // no stored data is cleared.
                if (isNetworkConnected(mContext)) {
                    showProgressDialog();
                    deregisterGcmDevice();
                } else {
                    Toast.makeText(this, "Connect to the Internet First!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.action_cdCoinHistory: {
                Intent intCD = new Intent(this, CDCoinsHistoryActivity.class);
                this.startActivity(intCD);
                break;
            }
            case R.id.action_pending_update: {
                startActivity(new Intent(mContext, PendingUpdatesActivity.class));
                break;
            }
            case R.id.action_referAndEarn: {
                Intent addFriendActivity = new Intent(this, ReferAndEarnActivity.class);
                startActivity(addFriendActivity);
                break;
            }
            case R.id.action_redeemCoins: {
                Intent shopActivity = new Intent(this, RedeemCoinsActivity.class);
                startActivity(shopActivity);
                break;
            }
            case R.id.action_terms_and_conditions: {
                Uri webpage = Uri.parse("https://app.campus.example/privacyPolicy/");
                // This Intent constructor names LinksHandler as the explicit component, so that
                // activity receives the page address as its data instead of a browser being
                // chosen.
                Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, webpage, mContext, LinksHandler.class);
                startActivity(intentPrivacy);
                break;
            }
            case R.id.action_donate: {
                Uri webpage = Uri.parse("https://campus.example/donations-payments/");
                Intent intentDonate = new Intent(Intent.ACTION_VIEW, webpage, mContext, LinksHandler.class);
                startActivity(intentDonate);
                break;
            }
            case R.id.action_faqs: {
                Uri webpage = Uri.parse("https://app.campus.example/faqs/");
                Intent intentFaqs = new Intent(Intent.ACTION_VIEW, webpage, mContext, LinksHandler.class);
                startActivity(intentFaqs);
                break;
            }
            case R.id.action_contact_us: {
                Intent intentContact = new Intent(this, ContactUsActivity.class);
                startActivity(intentContact);
                break;
            }
            case R.id.action_8PE: {
                Uri webpage = Uri.parse("https://campus.example/eight-point-education-introduction/");
                Intent intent8PE = new Intent(Intent.ACTION_VIEW, webpage, mContext, LinksHandler.class);
                startActivity(intent8PE);
                break;
            }
            case R.id.action_advertise: {
                Uri webpage = Uri.parse("https://campus.example/advertise/");
                Intent intentAdds = new Intent(Intent.ACTION_VIEW, webpage, mContext, LinksHandler.class);
                startActivity(intentAdds);
                break;
            }
            case R.id.action_discountStoreTAndC: {
                Uri webpage = Uri.parse("https://campus.example/blog/300/");
                Intent cdStoreAdd = new Intent(Intent.ACTION_VIEW, webpage, mContext, LinksHandler.class);
                startActivity(cdStoreAdd);
                break;
            }
            case R.id.action_pages_followed: {
                Intent followedPagesActivity = new Intent(mContext, FollowedPagesActivity.class);
                startActivity(followedPagesActivity);
                break;
            }
        }
        // The drawer is closed on every path, including logout, so the progress dialog is shown
        // over the main screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back handling in priority order: close an open drawer, then close an open search bar,
        // then return from any other tab to home, and only on home leave the activity. For
        // example, on the college tab with both closed, the first back shows home and the second
        // leaves.
        MenuItem selectedItem = mBottomNavigationView.getMenu().getItem(0);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else if (mSelectedMenuItem != selectedItem.getItemId()) {
            // Returning to home also applies the state a home tap sets: search off, search field
            // hidden, filter hidden, and the bottom bar's home item selected.
            Bundle mBundle = new Bundle();
            selectFragment(selectedItem, mBundle);
            flagSearchType = 0;
            mItemSearch.setVisible(false);
            mSearchView.setVisibility(View.GONE);
            mBottomNavigationView.setSelectedItemId(R.id.action_home);
            mItemFilterColleges.setVisible(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a new fragment for the given bottom-bar item, gives it the bundle where its tab uses
     * one, and swaps it into the container. Profile and college pass the bundle on. Messages
     * passes it only when it is not null. Social ignores it. Each call creates a new fragment, so
     * reselecting a tab never reuses the previous instance.
     */
    private void selectFragment(MenuItem item, Bundle bundle) {
        Fragment fragment = null;
        switch (item.getItemId()) {
            case R.id.action_home:
                // Each case sets only its own item's icon to the outline drawable. The other items
                // keep whatever icon they already have.
                mBottomNavigationView.getMenu().getItem(0).setIcon(R.drawable.ic_home_outline);
                fragment = new HomeFragment();
                break;
            case R.id.action_profile:
                mBottomNavigationView.getMenu().getItem(1).setIcon(R.drawable.ic_profile_outline);
                fragment = new UserProfileFragment();
                fragment.setArguments(bundle);
                break;
            case R.id.action_college:
                mBottomNavigationView.getMenu().getItem(2).setIcon(R.drawable.ic_college_outline);
                PrefUserDetails mPrefUserDetails = new PrefUserDetails(mContext);
                // When a college key is stored and the caller put no id in the bundle (a tab tap),
                // the key is written under "collegeId"; an id returned from a college search stays.
                if (mPrefUserDetails.getCollegeKey() != null && bundle.getString("collegeId") == null) {
                    bundle.putString("collegeId", mPrefUserDetails.getCollegeKey());
                }
                Log.d(TAG, "selectFragmentBundle: " + bundle + " " + bundle.getString("collegeId"));
                fragment = new CollegeFragment();
                fragment.setArguments(bundle);
                break;
            case R.id.action_social:
                mBottomNavigationView.getMenu().getItem(3).setIcon(R.drawable.ic_social_outline);
                fragment = new SocialFragment();
                break;
            case R.id.action_messages:
                mBottomNavigationView.getMenu().getItem(4).setIcon(R.drawable.ic_message_outline);
                fragment = new MessagesFragment();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                break;
        }
        // Recorded before the transaction, so onBackPressed sees the new tab even while the
        // fragment swap is still pending.
        mSelectedMenuItem = item.getItemId();
        updateToolbarText(item.getTitle());
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replace removes whatever fragment is in the container. A fragment that has not been
            // added yet has no tag, so this adds the new one untagged.
            transaction.replace(R.id.container, fragment, fragment.getTag());
            // commit schedules the swap on the main thread instead of running it at once.
            transaction.commit();
        }
    }

    /**
     * Every tab change sets the title from the menu item's title, for example "Feed" becomes the
     * college item's title on the college tab.
     */
    private void updateToolbarText(CharSequence title) {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SEARCH_USER && resultCode == RESULT_OK) {
            String userPk = data.getStringExtra("userPk");
            Bundle mBundle = new Bundle();
            mBundle.putString("userPk", userPk);
            selectFragment(mBottomNavigationView.getMenu().getItem(1), mBundle);
        }
        if (requestCode == RC_SEARCH_COLLEGE && resultCode == RESULT_OK) {
            String collegeId = data.getStringExtra("collegeId");
            Bundle mBundle = new Bundle();
            mBundle.putString("collegeId", collegeId);
            selectFragment(mBottomNavigationView.getMenu().getItem(2), mBundle);
        }
    }

    /**
     * Fetches message matches and shows up to ten sender names as suggestions. The lists and
     * arrays are local to each call, and the click listener installed on success captures them, so
     * a tap always uses the lists from the last response that arrived. Any JSONException discards
     * the whole response, leaving the blank suggestions and the previous click listener in place.
     */
    private void setUpMessageAutoComplete(String newText) {
        String queryString = newText;
        if (queryString.length() > 2) {
            List<MessageDataModel> searchResults = new ArrayList<>(100);
            List<String> searchResultsNames = new ArrayList<>(100);
            String[] listToShow = new String[100];
            // Ten slots that start as empty strings, so any slot without a name shows as a blank
            // row.
            String[] fittedListToShow = {"", "", "", "", "", "", "", "", "", ""};
            searchResultsNames.clear();
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_MESSAGES + queryString, null
                            , new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                JSONArray collegeArray = new JSONArray();
                                try {
                                    collegeArray = response.getJSONArray("results");
                                    Log.d(TAG, "onResponse: " +collegeArray);
                                    Gson gson = new Gson();
                                    // Gson reads the same "results" array into models, in the same
                                    // order. Index i of searchResults is therefore the message
                                    // whose sender name sits in row i.
                                    List<MessageDataModel> modelList = gson.fromJson(
                                            collegeArray.toString(),
                                            new TypeToken<List<MessageDataModel>>() {}.getType());
                                    searchResults.clear();
                                    searchResults.addAll(modelList);
                                    // With fewer than 10 results, the names fill rows 0 to n-1 and
                                    // the rest stay blank. For example, 3 results give 3 names and
                                    // 7 blanks.
                                    if (collegeArray.length() < 10) {
                                        for (int i = 0; i < collegeArray.length(); i++) {
                                            // The sender's name is nested under "fromUser". A
                                            // result without that object or its "name" throws and
                                            // drops the whole response.
                                            JSONObject user = collegeArray.getJSONObject(i).getJSONObject("fromUser");
                                            String userName = user.getString("name");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                fittedListToShow[i] = searchResultsNames.get(i);
                                            }
                                        }

                                        mSearchView.setSuggestions(fittedListToShow);
                                    } else {
                                        // With 10 or more results, up to 100 names are gathered,
                                        // which fits listToShow, but only the first 9 are copied
                                        // into the ten rows. So 25 results show names 0 to 8 and
                                        // leave row 9 blank.
                                        int count = Math.min(collegeArray.length(), 100);
                                        for (int i = 0; i < count; i++) {
                                            JSONObject user = collegeArray.getJSONObject(i).getJSONObject("fromUser");
                                            String userName = user.getString("name");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                listToShow[i] = searchResultsNames.get(i);
                                            }
                                        }
                                        System.arraycopy(listToShow, 0, fittedListToShow, 0, 9);
                                        mSearchView.setSuggestions(fittedListToShow);
                                    }
                                    mSearchView.setVoiceSearch(false);
                                    mSearchView.setEllipsize(true);
                                    // Replaces any earlier click listener, so a tap is resolved
                                    // against this response's results.
                                    mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            String item = (String) adapterView.getItemAtPosition(i);
                                            // Only rows that hold a name pass this check. For
                                            // example, with 3 names, taps on rows 3 to 9 do
                                            // nothing.
                                            if (i < searchResultsNames.size()) {
                                                String userFrom = searchResults.get(i).getFromUser().getName();
                                                String userFromPk = searchResults.get(i).getFromUser().getUserPk();
                                                String userTo = searchResults.get(i).getToUser().getName();
                                                String userToPk = searchResults.get(i).getToUser().getUserPk();

                                                // Both participants' names and pks from the tapped
                                                // message go to the chat screen, in from/to order.
                                                Intent intent = new Intent(mContext, ChatBoxActivity.class);
                                                intent.putExtra("fromUserName", userFrom);
                                                intent.putExtra("fromUserPk", userFromPk);
                                                intent.putExtra("toUserName", userTo);
                                                intent.putExtra("toUserPk", userToPk);
                                                startActivity(intent);
                                                if (mSearchView.isSearchOpen()) {
                                                    mSearchView.closeSearch();
                                                }
                                            }

                                        }
                                    });
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    Log.d(TAG, "onResponse: " + ex);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "onErrorResponse: " + error);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            try {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Content-Type", "application/json");
                                headers.put("Authorization", "Token "
                                        + new PrefManager(mContext).getAuthenticationToken());
                                return headers;
                            } catch (Exception e) {
                                Log.e(TAG, "errorWhileAuthenticatingTheUser");
                            }
                            return super.getParams();
                        }
                    };
            // Queued on the shared application queue. Volley delivers onResponse on the main
            // thread, which lets it update the search view directly.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }
    /**
     * Fetches organization matches and shows up to ten names as suggestions, using the same
     * ten-row rules as the message search. The names come from "organizationName". A tap opens
     * that organization's page, with the pk taken from the model's URL. Any JSONException discards
     * the whole response.
     */
    private void setUpSocialAutoComplete(String newText) {
        String queryString = newText;
        if (queryString.length() > 2) {
            List<OrganizationDataModel> searchResults = new ArrayList<>(100);
            List<String> searchResultsNames = new ArrayList<>(100);
            String[] listToShow = new String[100];
            String[] fittedListToShow = {"", "", "", "", "", "", "", "", "", ""};
            searchResultsNames.clear();
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_SOCIAL + queryString, null
                            , new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                JSONArray socialArray = new JSONArray();
                                try {
                                    socialArray = response.getJSONArray("results");
                                    Log.d(TAG, "onResponse: " + socialArray);
                                    Gson gson = new Gson();
                                    List<OrganizationDataModel> modelList = gson.fromJson(
                                            socialArray.toString(),
                                            new TypeToken<List<OrganizationDataModel>>() {}.getType());
                                    searchResults.clear();
                                    searchResults.addAll(modelList);
                                    // Fewer than 10 results fill rows 0 to n-1. With 10 or more,
                                    // only rows 0 to 8 are filled, and row 9 stays blank.
                                    if (socialArray.length() < 10) {
                                        for (int i = 0; i < socialArray.length(); i++) {
                                            JSONObject user = socialArray.getJSONObject(i);
                                            String userName = user.getString("organizationName");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                fittedListToShow[i] = searchResultsNames.get(i);
                                            }
                                        }

                                        mSearchView.setSuggestions(fittedListToShow);
                                    } else {
                                        int count = Math.min(socialArray.length(), 100);
                                        for (int i = 0; i < count; i++) {
                                            JSONObject user = socialArray.getJSONObject(i);
                                            String userName = user.getString("organizationName");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                listToShow[i] = searchResultsNames.get(i);
                                            }
                                        }
                                        System.arraycopy(listToShow, 0, fittedListToShow, 0, 9);
                                        mSearchView.setSuggestions(fittedListToShow);
                                    }
                                    mSearchView.setVoiceSearch(false);
                                    mSearchView.setEllipsize(true);
                                    mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            String item = (String) adapterView.getItemAtPosition(i);
                                            if (i < searchResultsNames.size()) {
                                                // The organization pk is the fifth segment of its URL
                                                String organizationPk = searchResults.get(i).getUrl().split("/")[4];
                                                String organizationName = searchResults.get(i).getOrganizationName();

                                                // The page screen receives both the display name and
                                                // the pk read from the URL.
                                                Intent intent = new Intent(mContext, SocialOrganizationPageActivity.class);
                                                intent.putExtra("organizationName", organizationName);
                                                intent.putExtra("organizationPk", organizationPk);
                                                startActivity(intent);
                                                if (mSearchView.isSearchOpen()) {
                                                    mSearchView.closeSearch();
                                                }
                                            }

                                        }
                                    });
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    Log.d(TAG, "onResponse: " + ex);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "onErrorResponse: " + error);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            try {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Content-Type", "application/json");
                                headers.put("Authorization", "Token "
                                        + new PrefManager(mContext).getAuthenticationToken());
                                return headers;
                            } catch (Exception e) {
                                Log.e(TAG, "errorWhileAuthenticatingTheUser");
                            }
                            return super.getParams();
                        }
                    };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }
    /**
     * Fetches college matches for the suggestion list. Unlike the other searches, zero results
     * show a single "Can't find your college?" row that leads to the contact screen. A tap on a
     * real row opens CollegeActivity with the college's id and name. The lists here are created
     * before the length check, but only a query longer than 2 characters sends a request.
     */
    private void setUpCollegeAutoComplete(String newText) {
        String queryString = newText;
        List<CollegeDataModel> searchResults = new ArrayList<>(100);
        List<String> searchResultsNames = new ArrayList<>(100);
        String[] listToShow = new String[100];
        String[] fittedListToShow = {"", "", "", "", "", "", "", "", "", ""};
        if (queryString.length() > 2) {
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_COLLEGE + queryString, null
                            , new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                JSONArray collegeArray = new JSONArray();
                                try {
                                    collegeArray = response.getJSONArray("results");
                                    Log.d(TAG, "onResponse: " +collegeArray);
                                    Gson gson = new Gson();
                                    List<CollegeDataModel> modelList = gson.fromJson(
                                            collegeArray.toString(),
                                            new TypeToken<List<CollegeDataModel>>() {}.getType());
                                    searchResults.clear();
                                    searchResults.addAll(modelList);
                                    // Fewer than 10 results fill rows 0 to n-1. Exactly zero
                                    // results fall through to the fallback row below, which takes
                                    // row 0.
                                    if (collegeArray.length() < 10) {
                                        for (int i = 0; i < collegeArray.length(); i++) {
                                            JSONObject user = collegeArray.getJSONObject(i);
                                            String userName = user.getString("collegeName");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                fittedListToShow[i] = searchResultsNames.get(i);
                                            }
                                        }
                                        // The fallback text is added to searchResultsNames, so the
                                        // row check in the click listener accepts a tap on row 0.
                                        if (searchResultsNames.isEmpty()) {
                                            searchResultsNames.add("Can't find your college?");
                                            fittedListToShow[0] = searchResultsNames.get(0);
                                        }

                                        mSearchView.setSuggestions(fittedListToShow);
                                        mSearchView.setVoiceSearch(false);
                                        mSearchView.setEllipsize(true);
                                    } else {
                                        // 10 or more results: up to 100 names are read, and the
                                        // first 9 are shown, as in the other searches.
                                        int count = Math.min(collegeArray.length(), 100);
                                        for (int i = 0; i < count; i++) {
                                            JSONObject user = collegeArray.getJSONObject(i);
                                            String userName = user.getString("collegeName");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                listToShow[i] = searchResultsNames.get(i);
                                            }
                                        }
                                        System.arraycopy(listToShow, 0, fittedListToShow, 0, 9);
                                        mSearchView.setSuggestions(fittedListToShow);
                                    }
                                    mSearchView.setVoiceSearch(false);
                                    mSearchView.setEllipsize(true);
                                    mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            if (i < searchResultsNames.size()) {
                                                // Any tapped row opens the contact screen while the
                                                // fallback entry is in the list. That entry is only
                                                // added when there are no results, so this case
                                                // leaves searchResults empty.
                                                if (searchResultsNames.contains("Can't find your college?")) {
                                                    Intent intent = new Intent(mContext, ContactUsActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    // With real results, the id and name at the tapped
                                                    // row open the college page directly, without
                                                    // switching the bottom-bar tab.
                                                    String CollegeID = searchResults.get(i).getId();
                                                    String collegeName = searchResults.get(i).getCollegeName();

                                                    Intent intent = new Intent(MainScreenActivity.this, CollegeActivity.class);
                                                    intent.putExtra("collegeId", CollegeID);
                                                    intent.putExtra("collegeName", collegeName);
                                                    startActivity(intent);
                                                }
                                                if (mSearchView.isSearchOpen()) {
                                                    mSearchView.closeSearch();
                                                }
                                            }

                                        }
                                    });
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    Log.d(TAG, "onResponse: " + ex);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "onErrorResponse: " + error);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            try {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Content-Type", "application/json");
                                headers.put("Authorization", "Token "
                                        + new PrefManager(mContext).getAuthenticationToken());
                                return headers;
                            } catch (Exception e) {
                                Log.e(TAG, "errorWhileAuthenticatingTheUser");
                            }
                            return super.getParams();
                        }
                    };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }
    /**
     * Fetches user matches and shows up to ten names, with the same ten-row rules as the other
     * searches. A tap stays on this screen: it loads the profile tab with the tapped user's pk,
     * taken from the model's URL.
     */
    private void setUpUserAutoComplete(String newText) {
        String queryString = newText;
        if (queryString.length() > 2) {
            List<SearchUserModel> searchResults = new ArrayList<>(100);
            List<String> searchResultsNames = new ArrayList<>(100);
            String[] listToShow = new String[100];
            String[] fittedListToShow = {"", "", "", "", "", "", "", "", "", ""};
            // Profile image URLs are stored in the same row order as the names. They are gathered
            // here but not passed to the search view in this method.
            String[] listToShowImage = new String[100];
            searchResultsNames.clear();
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_USER + queryString, null
                            , new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                JSONArray usersArray = new JSONArray();
                                try {
                                    usersArray = response.getJSONArray("results");
                                    Log.d(TAG, "onResponse: " +usersArray);
                                    Gson gson = new Gson();
                                    List<SearchUserModel> modelList = gson.fromJson(
                                            usersArray.toString(),
                                            new TypeToken<List<SearchUserModel>>() {}.getType());
                                    searchResults.clear();
                                    searchResults.addAll(modelList);
                                    if (usersArray.length() < 10) {
                                        for (int i = 0; i < usersArray.length(); i++) {
                                            JSONObject user = usersArray.getJSONObject(i);
                                            String userName = user.getString("name");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                fittedListToShow[i] = searchResultsNames.get(i);
                                                // searchResults already holds the Gson models for
                                                // this response, so index i gives the image of the
                                                // user whose name is in row i.
                                                listToShowImage[i] = searchResults.get(i).getProfileImage();
                                            }
                                        }
                                        mSearchView.setSuggestions(fittedListToShow);
                                    } else {
                                        int count = Math.min(usersArray.length(), 100);
                                        for (int i = 0; i < count; i++) {
                                            JSONObject user = usersArray.getJSONObject(i);
                                            String userName = user.getString("name");
                                            if (userName != null) {
                                                Log.d(TAG, "user: " + user);
                                                searchResultsNames.add(userName);
                                                Log.d(TAG, "searchResults: " + searchResultsNames);
                                                listToShow[i] = searchResultsNames.get(i);
                                                listToShowImage[i] = searchResults.get(i).getProfileImage();
                                            }
                                        }
                                        System.arraycopy(listToShow, 0, fittedListToShow, 0, 9);
                                        mSearchView.setSuggestions(fittedListToShow);
                                    }
                                    mSearchView.setVoiceSearch(false);
                                    mSearchView.setEllipsize(true);
                                    mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            if (i < searchResultsNames.size()) {
                                                String userPK = searchResults.get(i).getUrl().split("/")[4];
                                                Bundle mBundle = new Bundle();
                                                mBundle.putString("userPk", userPK);
                                                MenuItem selectedItem = mBottomNavigationView.getMenu().getItem(1);
                                                // Calls selectFragment directly, so the profile
                                                // fragment and title change but flagSearchType stays
                                                // whatever the current tab set.
                                                selectFragment(selectedItem, mBundle);
                                                if (mSearchView.isSearchOpen()) {
                                                    mSearchView.closeSearch();
                                                }
                                            }

                                        }
                                    });
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    Log.d(TAG, "onResponse: " + ex);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "onErrorResponse: " + error);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            try {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Content-Type", "application/json");
                                headers.put("Authorization", "Token "
                                        + new PrefManager(mContext).getAuthenticationToken());
                                return headers;
                            } catch (Exception e) {
                                Log.e(TAG, "errorWhileAuthenticatingTheUser");
                            }
                            return super.getParams();
                        }
                    };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }
    /**
     * Opens the full user result screen with the trimmed query. It is started for a result, so a
     * chosen user returns through onActivityResult to the profile tab. With no network, only a
     * toast is shown.
     */
    private void userQueryTextSubmitted(String query) {
        if (isNetworkConnected(mContext)) {
            String queryString = query.trim();
            Intent mIntent = new Intent(mContext, UserSearchResultActivity.class);
            mIntent.putExtra("queryText", queryString);
            startActivityForResult(mIntent, RC_SEARCH_USER);
        } else {
            Toast.makeText(this, "No active internet connection!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * As for users, but a chosen college returns with a "collegeId" under RC_SEARCH_COLLEGE.
     */
    private void collegeQueryTextSubmitted(String query) {
        if (isNetworkConnected(mContext)) {
            String queryString = query.trim();
            Intent mIntent = new Intent(mContext, CollegeSearchResultActivity.class);
            mIntent.putExtra("queryText", queryString);
            startActivityForResult(mIntent, RC_SEARCH_COLLEGE);
        } else {
            Toast.makeText(this, "No active internet connection!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The organization and message result screens are started without a result code, so whatever
     * they open runs on their own and nothing returns here.
     */
    private void socialQueryTextSubmitted(String query) {
        if (isNetworkConnected(mContext)) {
            String queryString = query.trim();
            Intent mIntent = new Intent(mContext, SocialOrganizationSearchResultActivity.class);
            mIntent.putExtra("queryText", queryString);
            startActivity(mIntent);
        } else {
            Toast.makeText(this, "No active internet connection!", Toast.LENGTH_SHORT).show();
        }
    }
    private void messageQueryTextSubmitted(String query) {
        if (isNetworkConnected(mContext)) {
            String queryString = query.trim();
            Intent mIntent = new Intent(mContext, MessageSearchResultActivity.class);
            mIntent.putExtra("queryText", queryString);
            startActivity(mIntent);
        } else {
            Toast.makeText(this, "No active internet connection!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Alternative user lookup that keeps every result instead of ten rows. It installs the
     * searchAdapter field as the search view's adapter and sets a click listener that loads the
     * profile tab with the pk from the tapped user's URL.
     */
    private void userQueryTextChange(final String newText) {
        List<SearchUserModel> searchResults = new ArrayList<>();
        final List<String> searchResultsNames = new ArrayList<>();
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_USER + newText, null
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray usersArray = response.getJSONArray("results");
                            Gson gson = new Gson();
                            List<SearchUserModel> modelList = gson.fromJson(usersArray.toString(), new TypeToken<List<SearchUserModel>>() {
                            }.getType());
                            searchResults.clear();
                            searchResults.addAll(modelList);
                            // The names list is cleared and rebuilt from all models in order, so
                            // row i always matches searchResults at index i.
                            searchResultsNames.clear();
                            for (SearchUserModel user : searchResults) {
                                searchResultsNames.add(user.getName());
                            }
                            mSearchView.setAdapter(searchAdapter);
                            mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (i < searchResultsNames.size()) {
                                        String userPK = searchResults.get(i).getUrl().split("/")[4];
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("userPk", userPK);
                                        MenuItem selectedItem = mBottomNavigationView.getMenu().getItem(1);
                                        selectFragment(selectedItem, mBundle);
                                        if (mSearchView.isSearchOpen()) {
                                            mSearchView.closeSearch();
                                        }
                                    }
                                }
                            });
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        try {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json");
                            headers.put("Authorization", "Token "
                                    + new PrefManager(mContext).getAuthenticationToken());
                            return headers;
                        } catch (Exception e) {
                            Log.e(TAG, "errorWhileAuthenticatingTheUser");
                        }
                        return super.getParams();
                    }
                };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * College lookup that keeps every result. When there are zero results it adds a "Can't find
     * your college?" entry that opens the contact screen. Otherwise a tap loads the college tab
     * fragment with the tapped college's id, instead of opening CollegeActivity.
     */
    private void collegeQueryTextChange(final String newText) {
        List<CollegeDataModel> searchResults = new ArrayList<>();
        final List<String> searchResultsNames = new ArrayList<>();
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_COLLEGE + newText, null
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray collegeArray = response.getJSONArray("results");
                            Gson gson = new Gson();
                            List<CollegeDataModel> modelList = gson.fromJson(collegeArray.toString(),
                                    new TypeToken<List<CollegeDataModel>>() {}.getType());
                            searchResults.clear();
                            searchResults.addAll(modelList);
                            searchResultsNames.clear();
                            for (CollegeDataModel college : searchResults) {
                                searchResultsNames.add(college.getCollegeName());
                            }
                            if (searchResultsNames.size() == 0) {
                                searchResultsNames.add("Can't find your college?");
                            }
                            mSearchView.setAdapter(searchAdapter);
                            mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (i < searchResultsNames.size()) {
                                        if (searchResultsNames.contains("Can't find your college?")) {
                                            Intent intent = new Intent(mContext, ContactUsActivity.class);
                                            startActivity(intent);
                                        } else {
                                            String CollegeID = searchResults.get(i).getId();
                                            Bundle mBundle = new Bundle();
                                            mBundle.putString("collegeId", CollegeID);
                                            MenuItem selectedItem = mBottomNavigationView.getMenu().getItem(2);
                                            selectFragment(selectedItem, mBundle);
                                        }
                                        if (mSearchView.isSearchOpen()) {
                                            mSearchView.closeSearch();
                                        }
                                    }
                                }
                            });
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        try {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json");
                            headers.put("Authorization", "Token "
                                    + new PrefManager(mContext).getAuthenticationToken());
                            return headers;
                        } catch (Exception e) {
                            Log.e(TAG, "errorWhileAuthenticatingTheUser");
                        }
                        return super.getParams();
                    }
                };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Organization lookup that keeps every result. When there are zero results it adds a "Can't
     * find your organization?" entry that opens the contact screen. Otherwise a tap opens the
     * organization page with the pk from segment 4 of its URL.
     */
    private void socialQueryTextChange(final String newText) {
        List<OrganizationDataModel> searchResults = new ArrayList<>();
        final List<String> searchResultsNames = new ArrayList<>();
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, ENDPOINT_SEARCH_SOCIAL + newText, null
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray organizationArray = response.getJSONArray("results");
                            Gson gson = new Gson();
                            List<OrganizationDataModel> modelList = gson.fromJson(organizationArray.toString(),
                                    new TypeToken<List<OrganizationDataModel>>() {}.getType());
                            searchResults.clear();
                            searchResults.addAll(modelList);
                            searchResultsNames.clear();
                            for (OrganizationDataModel organization : searchResults) {
                                searchResultsNames.add(organization.getOrganizationName());
                            }
                            if (searchResultsNames.size() == 0) {
                                searchResultsNames.add("Can't find your organization?");
                            }
                            mSearchView.setAdapter(searchAdapter);
                            mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (i < searchResultsNames.size()) {
                                        if (searchResultsNames.contains("Can't find your organization?")) {
                                            Intent intent = new Intent(mContext, ContactUsActivity.class);
                                            startActivity(intent);
                                        } else {
                                            String organizationPK = searchResults.get(i).getUrl().split("/")[4];
                                            String organizationName = searchResults.get(i).getOrganizationName();
                                            Intent intent = new Intent(mContext, SocialOrganizationPageActivity.class);
                                            intent.putExtra("organizationName", organizationName);
                                            intent.putExtra("organizationPk", organizationPK);
                                            startActivity(intent);
                                        }
                                        if (mSearchView.isSearchOpen()) {
                                            mSearchView.closeSearch();
                                        }
                                    }
                                }
                            });
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse: " + error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        try {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json");
                            headers.put("Authorization", "Token "
                                    + new PrefManager(mContext).getAuthenticationToken());
                            return headers;
                        } catch (Exception e) {
                            Log.e(TAG, "errorWhileAuthenticatingTheUser");
                        }
                        return super.getParams();
                    }
                };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * No TabLayout event does anything in this activity.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    /**
     * Logout step one: PATCHes the stored device URL plus a trailing "/" with active set to false.
     * Only a successful reply signs the user out on this device. An error is only logged, which
     * leaves the user signed in and the progress dialog showing until onStop dismisses it.
     */
    private void deregisterGcmDevice() {
        PrefManager prefManager = new PrefManager(this);
        Map<String, String> gcmDeRegisterParams = new HashMap<>();
        // The map holds strings, so the JSON body is {"active":"false"}, with the value as text
        // rather than a boolean.
        gcmDeRegisterParams.put("active", "false");
        String mGcmDeviceUrl = prefManager.getGcmDevice();
        JsonObjectRequest gcmDevice =
                new JsonObjectRequest(Request.Method.PATCH, mGcmDeviceUrl + "/", new JSONObject(gcmDeRegisterParams)
                        , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success, the sign-in screen is started and DeleteTokenService runs
                        // before the stored data is wiped and this activity finishes.
                        startActivity(new Intent(mContext, AuthenticationActivity.class));
                        Intent intent = new Intent(mContext, DeleteTokenService.class);
                        startService(intent);
                        // The login type must be read before deletePrefData clears PrefManager,
                        // because it decides which provider's stored data is cleared next. Type 0
                        // clears the first provider's data, and any other value clears the
                        // second's.
                        int loginType = prefManager.getLoginType();
                        prefManager.deletePrefData();
                        if (loginType == 0) {
                            FacebookDataPrefManager facebook = new FacebookDataPrefManager(mContext);
                            facebook.deletePrefData();
                        } else {
                            GoogleDataPrefManager google = new GoogleDataPrefManager(mContext);
                            google.deletePrefData();
                        }
                        PrefUserDetails prefUserDetails = new PrefUserDetails(mContext);
                        prefUserDetails.deletePrefData();
                        // The dialog is dismissed before finish, so it is no longer showing when
                        // the activity window closes.
                        hideProgressDialog();
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "testingLogoutErrorResponse: " + error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        try {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "Token "
                                    + new PrefManager(MainScreenActivity.this).getAuthenticationToken());
                            return headers;
                        } catch (Exception e) {
                        }
                        return super.getParams();
                    }
                };
        // Each logout builds a new queue over OkHttpStack instead of using the shared
        // AppController queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack());
        requestQueue.add(gcmDevice);
    }
    /**
     * Assigns mItemSearch and mItemFilterColleges, both hidden until a tab shows them. setMenuItem
     * ties the search view to the toolbar's search item. The hint set here holds only until a tab
     * sets its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_screen, menu);
        mItemSearch = menu.findItem(R.id.action_search);
        mItemSearch.setVisible(false);
        mSearchView.setMenuItem(mItemSearch);
        mSearchView.setHint("Search college...");
        mItemFilterColleges = menu.findItem(R.id.action_filter);
        mItemFilterColleges.setVisible(false);
        return true;
    }
    @Override
    protected void onStop() {
        // Dismissing on stop means no progress dialog is left showing for a screen that is no
        // longer visible, whether or not the logout reply has arrived.
        super.onStop();
        hideProgressDialog();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both filter modes open BrowseCollegeActivity and differ only in "institutionType" and
        // the request code. Any other options item is also reported as handled, because the method
        // returns true for every id.
        if (id == R.id.action_filter) {
            if (flagFilterType == 0) {
                Intent intent = new Intent(mContext, BrowseCollegeActivity.class);
                intent.putExtra("institutionType", "college");
                startActivityForResult(intent, RC_SEARCH_COLLEGE);
            } else {
                Intent intent = new Intent(mContext, BrowseCollegeActivity.class);
                intent.putExtra("institutionType", "social");
                startActivityForResult(intent, RC_SEARCH_SOCIAL);
            }
        }
        return true;
    }
    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from assets once for each menu item this is called for.
        Typeface font = Typeface.createFromAsset(getAssets(), "gotham_rounded_book.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, so the font applies to every
        // character.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
    private void showProgressDialog() {
        // An outside tap cannot dismiss the dialog while logout is running.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("Signing out...");
        mProgressDialog.show();
    }
    private void hideProgressDialog() {
        mProgressDialog.dismiss();
    }
    private boolean isNetworkConnected(Context context) {
        // Returns true when the active network is connected or still connecting. With no active
        // network, for example in airplane mode, getActiveNetworkInfo returns null and the result
        // is false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());
    }

}
