/*
 * Hosts the app's main screen: a navigation drawer listing the enabled rows of the module table,
 * and a content frame that shows the chosen module's fragment. At creation the home fragment is
 * placed and a cursor loader is started; each delivered cursor is turned by onLoadFinished into
 * drawer entries placed among fixed section headers, a social row, Logout and Settings. Drawer
 * taps, a launch intent's widget extra and the schedule fragments' login callbacks all end in
 * switchFragments, which replaces the content frame. The shared isLoggedIn preference decides
 * whether class and exam items open their schedule or the login screen, and whether Logout is
 * listed. currentFragment records the last chosen module so that login and logout can return to
 * the right schedule.
 */
package ca.syvazo.its.adt.westernumobile.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ca.syvazo.its.adt.westernumobile.AcademicDatesFragment;
import ca.syvazo.its.adt.westernumobile.AlumniWebFragment;
import ca.syvazo.its.adt.westernumobile.AppReset;
import ca.syvazo.its.adt.westernumobile.BaseActivity;
import ca.syvazo.its.adt.westernumobile.ClassScheduleFragment;
import ca.syvazo.its.adt.westernumobile.EateriesFragment;
import ca.syvazo.its.adt.westernumobile.EventsHolderFragment;
import ca.syvazo.its.adt.westernumobile.ExamScheduleFragment;
import ca.syvazo.its.adt.westernumobile.FacultiesFragment;
import ca.syvazo.its.adt.westernumobile.LibraryFragment;
import ca.syvazo.its.adt.westernumobile.Login;
import ca.syvazo.its.adt.westernumobile.MapsFragment;
import ca.syvazo.its.adt.westernumobile.MentalHealthFragment;
import ca.syvazo.its.adt.westernumobile.MustangsFragment;
import ca.syvazo.its.adt.westernumobile.NewsHolderFragment;
import ca.syvazo.its.adt.westernumobile.R;
import ca.syvazo.its.adt.westernumobile.SafeCampusFragment;
import ca.syvazo.its.adt.westernumobile.SettingsActivity;
import ca.syvazo.its.adt.westernumobile.SurveyFragment;
import ca.syvazo.its.adt.westernumobile.SustainabilityFragment;
import ca.syvazo.its.adt.westernumobile.WesternApp;
import ca.syvazo.its.adt.westernumobile.WesternToday;
import ca.syvazo.its.adt.westernumobile.common.AnalyticsTracker;
import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.common.ModuleHelper;
import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.db.WesternProviderContract;
import ca.syvazo.its.adt.westernumobile.models.Modules;
import ca.syvazo.its.adt.westernumobile.network.NetworkHelper;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;

import java.util.ArrayList;

/**
 * Serves as the loader callback for the module query and as the listener that the class and exam
 * schedule fragments call through redirectToLogin and silentLogout.
 */
public class DrawerActivity extends BaseActivity
    implements LoaderManager.LoaderCallbacks<Cursor>,
    ClassScheduleFragment.ClassScheduleCallbackListener,
    ExamScheduleFragment.ExamScheduleCallbackListener {

  private ListView mList;
  private DrawerLayout mDrawerLayout;
  private DrawerAdapter mAdapter;
  /**
   * Backing list for the drawer; onLoadFinished refills it in place, and each new DrawerAdapter is
   * given this same list.
   */
  private ArrayList<Modules> mData;
  private ActionBarDrawerToggle mDrawerToggle;
  private FragmentManager mManager;
  private CharSequence mTitle;
  private SharedPreferences prefs;
  private AnalyticsTracker mAnalyticsTracker;
  /**
   * Module id of the last drawer choice, with Logout excluded, starting at the home module; login
   * and logout read it to choose between exam and class screens.
   */
  private int currentFragment;

  /**
   * Id of the only loader this activity starts; onCreateLoader and onLoadFinished compare against
   * it.
   */
  private static final int MODULES_LOADER = 1;

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // Clearing first keeps a cursor that is delivered again from doubling the entries.
    mData.clear();
    // Rewinds so that the loop below starts at the first row even if this cursor was already
    // walked through on an earlier delivery.
    cursor.moveToPosition(-1);
    // Entry order is header, home, one entry per enabled module, social header, social row, tools
    // header, Logout only when logged in, then Settings; with two enabled modules and a logged-in
    // user that is 9 entries, or 8 when logged out.
    Modules div = new Modules();
    div.setName("EXAMPLEU");
    div.setIsSection(true);
    div.setIsSocial(false);
    mData.add(div);
    Modules home = new Modules();
    home.setId(ModuleHelper.MODULE_WESTERN_TODAY);
    home.setName("ExampleU Today");
    home.setIcon(R.drawable.ic_worldclock);
    home.setIsSection(false);
    home.setIsSocial(false);
    mData.add(home);
    if (loader.getId() == MODULES_LOADER) {
      while (cursor.moveToNext()) {
        Modules temp = new Modules();
        // Column indices follow the projection in onCreateLoader: 0 is _id, 1 is title and 2 is
        // icon, which is stored as an int resource value.
        temp.setName(cursor.getString(1));
        temp.setId(cursor.getInt(0));
        temp.setIcon(cursor.getInt(2));
        temp.setIsSection(false);
        temp.setIsSocial(false);
        mData.add(temp);
      }
    }

    Modules social = new Modules();
    social.setName("SOCIAL MEDIA");
    social.setIsSection(true);
    social.setIsSocial(false);
    mData.add(social);
    // Unnamed entry flagged as social; it carries the social media icons.
    Modules blank = new Modules();
    blank.setIsSection(false);
    blank.setIsSocial(true);
    mData.add(blank);
    Modules tools = new Modules();
    tools.setName("TOOLS");
    tools.setIsSection(true);
    tools.setIsSocial(false);
    mData.add(tools);

    // Logout is listed only while the shared login flag is set, so the list reflects the session
    // at the time the load finished.
    if (prefs.getBoolean("isLoggedIn", false)) {
      Modules logout = new Modules();
      logout.setName("Logout");
      logout.setId(ModuleHelper.MODULE_LOGOUT);
      logout.setIcon(R.drawable.ic_logout);
      logout.setIsSection(false);
      logout.setIsSocial(false);
      mData.add(logout);
    }

    Modules settings = new Modules();
    settings.setName("Settings");
    settings.setId(ModuleHelper.MODULE_SETTINGS);
    settings.setIcon(R.drawable.ic_worldclock);
    settings.setIsSection(false);
    settings.setIsSocial(false);
    mData.add(settings);

    // A new adapter over the refilled list, rather than a change notice to the old one, redraws
    // every row.
    mAdapter = new DrawerAdapter(this, R.id.left_drawer, mData);
    mList.setAdapter(mAdapter);
  }

  /**
   * Matches the widget extra by substring, so any value containing class, exam or eatery counts;
   * the checks are independent, so a value matching more than one commits each switch in order and
   * the last one ends up shown.
   */
  private void handleLaunchIntent(Intent i) {
    String widget = i.getStringExtra("widget");
    if (widget != null && widget.contains("class")) {
      // Class and exam screens need a session; without one the login fragment is shown, tagged so
      // that it receives the class or exam flag.
      if (!prefs.getBoolean("isLoggedIn", false)) {
        switchFragments(Login.newInstance(), "class");
      } else {
        switchFragments(
            ClassScheduleFragment.newInstance(false),
            "tag");
      }
    }
    if (widget != null && widget.contains("exam")) {
      if (!prefs.getBoolean("isLoggedIn", false)) {
        switchFragments(Login.newInstance(), "exam");
      } else {
        switchFragments(
            ExamScheduleFragment.newInstance(false),
            "exam");
      }
    }
    // The eateries screen opens whether or not the user is logged in.
    if (widget != null && widget.contains("eatery")) {
      switchFragments(new EateriesFragment(), "tag");
    }
    // Handled once: a later resume keeps the screen that the user has gone on to.
    i.removeExtra("widget");
  }

  /**
   * The work and its UI steps live in LogoutTask; this only hands a new task to a new TaskRunner.
   */
  private void logout() {
    TaskRunner taskRunner = new TaskRunner();
    taskRunner.executeAsync(new LogoutTask());
  }

  private void switchFragments(
      Fragment fragmentToInsert,
      String tag) {
    // Only the exam and class tags set arguments, replacing any the fragment had with a bundle
    // that holds just that flag set to true; tag exam gives {exam=true}, and any other tag leaves
    // the fragment's arguments as they were.
    Bundle temp = new Bundle();
    if (tag.equals("exam")) {
      temp.putBoolean("exam", true);
      fragmentToInsert.setArguments(temp);
    }
    if (tag.equals("class")) {
      temp.putBoolean("class", true);
      fragmentToInsert.setArguments(temp);
    }
    // The tag also becomes the fragment manager tag; commit schedules the replace instead of
    // running it at once.
    mManager.beginTransaction()
        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        .replace(R.id.content_frame, fragmentToInsert, tag)
        .commit();
  }

  /**
   * Opens a chooser for an email with a fixed recipient and subject; the View parameter fits the
   * signature used by click handlers named in a layout.
   */
  public void contactUs(View v) {
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setType("text/html");
    emailIntent.putExtra(Intent.EXTRA_EMAIL,
        new String[] { "support@mail.example" });
    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
        "ExampleU support request (Android)");
    startActivity(Intent.createChooser(emailIntent, "Send Email"));
  }

  /**
   * Logs the click, then opens the page in whatever app handles the URL; the other social handlers
   * below follow the same steps with their own label and address.
   */
  public void facebook(View v) {
    mAnalyticsTracker.sendButtonClick("Facebook");
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("http://www.facebook.com/ExampleCampus"));
    startActivity(i);
    // Uses the same pair of slide animations that switchFragments applies.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  public void instagram(View v) {
    mAnalyticsTracker.sendButtonClick("Instagram");
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("http://instagram.com/examplecampus"));
    startActivity(i);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  public void linkedin(View v) {
    mAnalyticsTracker.sendButtonClick("LinkedIn");
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("http://www.linkedin.com/edu/school?id=12345"));
    startActivity(i);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The toggle must be told of configuration changes so that its drawer indicator matches the
    // new configuration.
    super.onConfigurationChanged(newConfig);
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  /**
   * Calls BaseActivity's two-argument onCreate overload instead of the one-argument super method,
   * which lint would otherwise flag as a missing super call.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, R.id.draw_layout);
    setContentView(R.layout.main_activity);
    mTitle = getTitle();
    mDrawerLayout = findViewById(R.id.draw_layout);

    // Rebuilds the options menu whenever the drawer opens or closes; onCreateOptionsMenu returns
    // false, so no menu is shown either way.
    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open,
        R.string.drawer_close) {
      @Override
      public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        invalidateOptionsMenu();
      }

      @Override
      public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        invalidateOptionsMenu();
      }
    };
    // prefs must be set before the loader delivers, because onLoadFinished reads the login flag
    // from it.
    prefs = getSharedPreferences(getResources().getString(R.string.pref_key),
        Context.MODE_PRIVATE);
    mDrawerLayout.addDrawerListener(mDrawerToggle);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // A sync that met a newer data version on the server marked the data inconsistent: rebuild it.
    if (!getSharedPreferences(getString(R.string.database_consistency_pref_file_key),
        Context.MODE_PRIVATE).getBoolean("isConsistent", true)) {
      // Starts the reset screen on top of this one; the rest of setup below still runs.
      startActivity(new Intent(this, AppReset.class));
    }
    Fragment home = new WesternToday();
    // Copies the launch flag into the home fragment's arguments: initial_load true in the intent
    // gives true, and a missing or false extra gives false.
    boolean isInitialLoad = getIntent().getBooleanExtra("initial_load", false);
    Bundle args = new Bundle();

    if (isInitialLoad) {
      args.putBoolean("initial_load", true);
    } else {
      args.putBoolean("initial_load", false);
    }

    home.setArguments(args);
    mManager = getSupportFragmentManager();
    mManager.beginTransaction()
        .replace(R.id.content_frame, home)
        .commit();
    // Starts at the home module to match the fragment just placed.
    currentFragment = ModuleHelper.MODULE_WESTERN_TODAY;
    // Created before initLoader because onLoadFinished clears and refills this list.
    mData = new ArrayList<>();
    mList = findViewById(R.id.left_drawer);
    mList.setOnItemClickListener(
        new DrawerActivity.DrawerItemClickListener());
    InsetsManager.applySystemBarBottomPadding(mList);
    // Results arrive through onCreateLoader and onLoadFinished; until then the adapter set below
    // shows an empty list.
    LoaderManager.getInstance(this).initLoader(MODULES_LOADER, null, this);
    mAdapter = new DrawerAdapter(this, R.id.left_drawer, mData);
    mList.setAdapter(mAdapter);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Any id other than MODULES_LOADER gets null.
    CursorLoader loader = null;
    if (id == MODULES_LOADER) {
      String[] projection = { "_id", "title", "icon" };
      // Only modules with both state columns equal to 1 are listed; no selection arguments or sort
      // order are passed.
      String selection = "local_state = 1 AND global_state = 1 ";
      String[] selectionArgs = null;
      loader = new CursorLoader(this,
          WesternProviderContract.MODULE_TABLE_CONTENTURI,
          projection, selection, selectionArgs, null);
    }
    return loader;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning false keeps the activity from showing an options menu.
    return false;
  }

  /**
   * Nothing to release, since the drawer list holds Modules objects built from the cursor, not the
   * cursor itself.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so that the next onResume passes its widget extra to
    // handleLaunchIntent instead of the old intent's.
    setIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Lets the toggle claim the home button press to open or close the drawer before the usual
    // handling.
    if (mDrawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Syncs the drawer indicator with the drawer state after any restored state has been applied.
    mDrawerToggle.syncState();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume with whatever intent is current; a widget extra switches the
    // screen on the first resume after it arrives.
    handleLaunchIntent(getIntent());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Fetched on each start; the social, OWL and survey handlers log their clicks through it.
    WesternApp application = (WesternApp)getApplication();
    mAnalyticsTracker = application.getAnalyticsTracker();
  }

  /**
   * Rebuilds the adapter and shows Logout, then opens a schedule: exams if the last choice was
   * exams, the class schedule for any other value.
   */
  public void onSuccessfulLogin() {
    mAdapter = new DrawerAdapter(this, R.id.left_drawer, mData);
    mList.setAdapter(mAdapter);
    mAdapter.showLogoutModule();
    if (currentFragment == ModuleHelper.MODULE_EXAMS) {
      switchFragments(ExamScheduleFragment.newInstance(true),
          "tag");
    } else {
      switchFragments(ClassScheduleFragment.newInstance(true),
          "tag");
    }
  }

  /**
   * Runs the logout task, clears the flag and hides Logout, then shows login; type is passed as
   * the switch tag, so exam or class becomes a flag in the login fragment's arguments.
   */
  @Override public void redirectToLogin(String type) {
    silentLogout();
    mAdapter = new DrawerAdapter(this, R.id.left_drawer, mData);
    mList.setAdapter(mAdapter);
    mAdapter.hideLogoutModule();
    prefs.edit().putBoolean("isLoggedIn", false).apply();
    switchFragments(Login.newInstance(), type);
  }

  @Override
  public void setTitle(CharSequence title) {
    // Kept in mTitle as well as shown in the action bar.
    mTitle = title;
    getSupportActionBar().setTitle(mTitle);
  }

  @Override
  public void silentLogout() {
    logout();
  }

  public void twitter(View v) {
    mAnalyticsTracker.sendButtonClick("Twitter");
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("https://twitter.com/examplecampus"));
    startActivity(i);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  public void youtube(View v) {
    mAnalyticsTracker.sendButtonClick("YouTube");
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse("http://www.youtube.com/user/ExampleCampus"));
    startActivity(i);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  /**
   * Each tapped row's tag is cast to an int and treated as a module id.
   */
  private class DrawerItemClickListener
      implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(
        AdapterView<?> parent,
        View v,
        int pos,
        long id) {
      // Hides the soft keyboard before switching, only when input is active and a view has focus,
      // since the focused view supplies the window token.
      InputMethodManager inputManager = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
      if (inputManager.isAcceptingText()
          && getCurrentFocus() != null) {
        inputManager.hideSoftInputFromWindow(
            getCurrentFocus().getWindowToken(),
            0);
      }
      // Settings and Logout are actions rather than screens, so their rows are not marked
      // selected.
      if ((int) v.getTag() != ModuleHelper.MODULE_SETTINGS
          && (int) v.getTag() != ModuleHelper.MODULE_LOGOUT) {
        v.setSelected(true);
      }

      int myFragment = (int) v.getTag();

      // Logout leaves currentFragment alone so that its case below can still tell whether a class
      // (11) or exam (10) schedule was on screen.
      if (myFragment != ModuleHelper.MODULE_LOGOUT) {
        currentFragment = myFragment;
      }

      // Screen switches are posted to the main looper 280 ms after mDrawerLayout.closeDrawers() is called.
      // Links and actions such as OWL, Logout and Settings run at once.
      switch ((int) v.getTag()) {
        case ModuleHelper.MODULE_WESTERN_TODAY:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              // A new fragment instance is created on every tap, even when the same module is
              // already shown; the cases below do the same.
              switchFragments(new WesternToday(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_CAMPUS_MAP:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new MapsFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_WESTERN_LIBRARIES:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new LibraryFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_FACULTIES:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new FacultiesFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_ACADEMIC_DATES:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new AcademicDatesFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_WESTERN_NEWS:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new NewsHolderFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_WESTERN_EVENTS:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new EventsHolderFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_MENTAL_HEALTH:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new MentalHealthFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_CAMPUS_EATERIES:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new EateriesFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_EXAMS:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              currentFragment = ModuleHelper.MODULE_EXAMS;
              // The login flag is read when the runnable runs, not at the moment of the tap.
              if (!prefs.getBoolean("isLoggedIn",
                  false)) {
                switchFragments(Login.newInstance(), "exam");
              } else {
                switchFragments(
                    ExamScheduleFragment.newInstance(false),
                    "tag");
              }
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_ALUMNI_WEB_LINKS:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new AlumniWebFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_CLASS:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              if (!prefs.getBoolean("isLoggedIn",
                  false)) {
                switchFragments(Login.newInstance(), "class");
              } else {
                switchFragments(
                    ClassScheduleFragment.newInstance(false),
                    "tag");
              }
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_WESTERN_MUSTANGS:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new MustangsFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_OWL:
          // Logs the tap, then opens the learning site outside the app with no delay.
          mAnalyticsTracker.sendButtonClick("OWL");
          mDrawerLayout.closeDrawers();
          Intent owl = new Intent(Intent.ACTION_VIEW);
          owl.setData(Uri.parse("https://learning.example"));
          startActivity(owl);
          overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
          break;
        case ModuleHelper.MODULE_SAFE_CAMPUS:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new SafeCampusFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_SUSTAINABILITY:
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(new SustainabilityFragment(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_COVID_SURVEY:
          // Of the delayed cases, this is the only one that also logs the tap.
          mAnalyticsTracker.sendButtonClick("Survey");
          mDrawerLayout.closeDrawers();
          new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              switchFragments(SurveyFragment.newInstance(), "tag");
            }
          }, 280);
          break;
        case ModuleHelper.MODULE_LOGOUT:
          // The task starts first; the login fragment is shown only if a class or exam screen was
          // the last choice, tagged by which one, so exams gives tag exam and a login fragment
          // with {exam=true}.
          logout();
          if (currentFragment == ModuleHelper.MODULE_CLASS
              || currentFragment == ModuleHelper.MODULE_EXAMS) {
            switchFragments(Login.newInstance(),
                currentFragment == ModuleHelper.MODULE_EXAMS ? "exam"
                    : "class");
          }
          mDrawerLayout.closeDrawers();
          break;
        // Opens the settings screen without closing the drawer.
        case ModuleHelper.MODULE_SETTINGS:
          Intent settings =
              new Intent(DrawerActivity.this, SettingsActivity.class);
          startActivity(settings);
          overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
          break;
        // Any other tag does nothing.
        default:
          break;
      }
    }
  }

  /**
   * The server logout result is ignored. setUIForLoading clears the local session: the login flag
   * and the cached class and exam data; the WebView cookies go once the logout request, which
   * carries the session cookie, has been sent.
   */
  private class LogoutTask extends BaseTask<String> {

    /**
     * Clears all WebView cookies once loading is done; no completion callback is passed.
     */
    @Override
    public void setDataAfterLoading(String result) {
      CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    public String call() {
      NetworkHelper network = new NetworkHelper();
      // Requests the logout address; the returned string becomes the result passed to
      // setDataAfterLoading.
      return network.getData(Settings.STUDENT_LOGOUT, false);
    }

    @Override
    public void setUIForLoading() {
      mAdapter.hideLogoutModule();
      // apply writes in the background, while the class and exam editors below use commit, which
      // writes before returning.
      prefs.edit().putBoolean("isLoggedIn", false).apply();
      SharedPreferences sp = getSharedPreferences(
          getResources().getString(R.string.class_pref_key),
          Context.MODE_PRIVATE);
      SharedPreferences.Editor tmpEditor = sp.edit();
      tmpEditor.putBoolean("hasDownloaded", false);
      tmpEditor.putBoolean("classWarning", false);
      tmpEditor.putString("classes", null);
      tmpEditor.commit();

      SharedPreferences esp =
          getSharedPreferences(getString(R.string.exam_pref_key),
              Context.MODE_PRIVATE);
      SharedPreferences.Editor eTmpEditor = esp.edit();
      eTmpEditor.putBoolean("hasDownloaded", false);
      eTmpEditor.putBoolean("examWarning", false);
      eTmpEditor.putString("exams", null);
      eTmpEditor.commit();

      // Installs a new adapter over the same mData list; the entries themselves are not rebuilt
      // here.
      mAdapter = new DrawerAdapter(DrawerActivity.this,
          R.id.left_drawer, mData);
      mList.setAdapter(mAdapter);
    }
  }
}
