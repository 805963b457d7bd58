/*
 * Shows a username and password form inside the drawer activity and checks the credentials against
 * a remote endpoint through a background task. onCreate opens the preference file, and
 * onCreateView builds the form and wires the login button. The button starts a LoginTask only when
 * both fields are filled; otherwise it shakes the empty field or fields. LoginTask posts the
 * URL-encoded form, parses the XML reply into a map and yields true, false or null (no response)
 * to setDataAfterLoading, which records isLoggedIn and then either plays a first-login message or
 * hands control back to DrawerActivity. A rejected login pops up an error label, which
 * RemoveLoginError hides again on the next focus change in either field, and the keyboard mode is
 * set to resize on start and back to pan on pause.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ca.syvazo.its.adt.westernumobile.common.InsetsManager;
import ca.syvazo.its.adt.westernumobile.common.Settings;
import ca.syvazo.its.adt.westernumobile.common.XmlMapParser;
import ca.syvazo.its.adt.westernumobile.drawer.DrawerActivity;
import ca.syvazo.its.adt.westernumobile.network.NetworkHelper;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class Login extends Fragment {

    private Context context;
    private View loginContainer;
    private FrameLayout holder;
    private ProgressBar progress;
    private Button login;
    private TextView error;
    /**
     * The named preference file that holds both the isLoggedIn and isFirstLogin flags written
     * after a login attempt.
     */
    private SharedPreferences prefs;
    /**
     * True only while the error label is showing after a rejected login; RemoveLoginError checks
     * it so the pop-out animation runs once per error rather than on every focus change.
     */
    private Boolean mLoginError;
    private RelativeLayout messageHolder;

    public Login() {
        // Required empty public constructor
    }

    public static Login newInstance() {
        return new Login();
    }

    /**
     * Resizes the window above the keyboard so the form stays reachable; it is called from
     * onStart, and onPause switches back to pan so other screens do not inherit resize mode.
     */
    @SuppressWarnings("deprecation")
    private void setSoftInputMode() {
        Window window = getActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the context for later callbacks, such as the task result
        // and animations, which run after onCreate.
        context = getActivity();
        mLoginError = false;
        prefs = context.getSharedPreferences(getResources().getString(R.string.pref_filename), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        login = (Button) rootView.findViewById(R.id.button_login);
        loginContainer = rootView.findViewById(R.id.login_container);
        InsetsManager.applySystemBarBottomPadding(loginContainer);
        Button mBack = (Button) rootView.findViewById(R.id.back);
        TextView text = (TextView) rootView.findViewById(R.id.text);
        Bundle bundle = this.getArguments();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(R.layout.toolbar_complete);
        TextView title = (TextView) ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView()
                .findViewById(R.id.title);
        // Arguments pick the wording: "class" selects course text and "exam" selects exam text,
        // and exam wins when both are true because it is applied second; with arguments but
        // neither flag set, the layout's own text stays.
        if (bundle != null) {
            if (bundle.getBoolean("class")) {
                title.setText("Course Schedule");
                text.setText("Please login securely to view your course schedule");
            }
            if (bundle.getBoolean("exam")) {
                title.setText("Exam Schedule");
                text.setText("Please login securely to view your exam schedule");
            }
        } else {
            title.setText("Schedule");
            text.setText("Please login securely to view your schedule");
        }
        EditText pass = (EditText) rootView.findViewById(R.id.pass);
        pass.setTypeface(Typeface.DEFAULT);
        pass.setTransformationMethod(new PasswordTransformationMethod());
        holder = (FrameLayout) rootView.findViewById(R.id.holder);
        messageHolder = (RelativeLayout) rootView.findViewById(R.id.message_holder);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        // Tints the spinner's indeterminate drawable opaque white; SRC_ATOP keeps the drawable's
        // own shape and alpha.
        progress.getIndeterminateDrawable().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, android.graphics.PorterDuff.Mode.SRC_ATOP));
        Animation error_anim = AnimationUtils.loadAnimation(context, R.anim.popout);
        error = (TextView) rootView.findViewById(R.id.error);
        // Plays the same pop-out animation that RemoveLoginError uses to hide the label, so the
        // screen opens with the error hidden.
        error.startAnimation(error_anim);
        final TextView userTxt = (TextView) rootView.findViewById(R.id.user);
        // This is the same view as pass above, because both look up R.id.pass.
        final TextView passTxt = (TextView) rootView.findViewById(R.id.pass);
        // The listener ignores whether focus was gained or lost, so any focus change in either
        // field clears a showing error.
        userTxt.setOnFocusChangeListener(new RemoveLoginError());
        passTxt.setOnFocusChangeListener(new RemoveLoginError());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires the focus listeners, so an error from the previous attempt
                // is hidden before the new one starts.
                userTxt.clearFocus();
                passTxt.clearFocus();
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                String user = userTxt.getText().toString();
                String pass = passTxt.getText().toString();
                // Only two filled fields start a request; for example, an empty user with a filled
                // password shakes just the user field.
                if (!user.isEmpty() && !pass.isEmpty()) {
                    TaskRunner runner = new TaskRunner();
                    runner.executeAsync(new LoginTask(user, pass));
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // After both fields cleared their focus, the activity may have no focused
                    // view, so the keyboard is hidden only when one exists.
                    if (getActivity().getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else if (user.isEmpty() && pass.isEmpty()) {
                    userTxt.startAnimation(shake);
                    passTxt.startAnimation(shake);
                } else if (user.isEmpty()) {
                    userTxt.startAnimation(shake);
                } else if (pass.isEmpty()) {
                    passTxt.startAnimation(shake);
                }
            }
        });
        // Leaving goes through the same DrawerActivity callback that a successful login uses, but
        // it writes no login flags.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerActivity) getActivity()).onSuccessfulLogin();
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        // Switches back to pan mode, undoing the resize mode that setSoftInputMode applies in
        // onStart.
        Window window = getActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start of the screen reports a "Login" screen view to the app's analytics tracker.
        WesternApp app = (WesternApp) getActivity().getApplication();
        app.getAnalyticsTracker().sendScreenView("Login", getActivity());
        setSoftInputMode();
    }

    /**
     * Runs one login request; the Boolean from call is what setDataAfterLoading interprets, where
     * null means no response, false means rejected or unreadable, and true means accepted.
     */
    private class LoginTask extends BaseTask<Boolean> {

        private final String username;
        private final String password;

        public LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public Boolean call() throws UnsupportedEncodingException {
            NetworkHelper h = new NetworkHelper();
            // Encoding keeps characters that have meaning in a form body from splitting fields;
            // for example, a password "a&b=c" is sent as "a%26b%3Dc".
            String uEncoded = URLEncoder.encode(username, "UTF-8");
            String pEncoded = URLEncoder.encode(password, "UTF-8");
            // The form template takes two string slots, filled with the username first and then
            // the password.
            String form = String.format(Settings.STUDENT_LOGIN_FORM, uEncoded, pEncoded);
            String data = h.postData(Settings.STUDENT_LOGIN, form);
            // A null reply from postData is passed on as null so the result handler can report a
            // network problem instead of a wrong password.
            if (data == null) {
                return null;
            }
            return validateLoginResponse(data);
        }

        @Override
        public void setDataAfterLoading(Boolean result) {
            // The user has left the login screen: the result has nothing to show.
            if (!isAdded()) {
                return;
            }
            // The button is re-enabled and the spinner hidden before any branch runs, so every
            // outcome leaves the form usable again.
            login.setEnabled(true);
            progress.setVisibility(View.INVISIBLE);
            login.setEnabled(true);
            progress.setVisibility(View.INVISIBLE);
            // One editor serves every branch, and each put is applied at once.
            SharedPreferences.Editor editor = prefs.edit();
            if (result == null) {
                Toast.makeText(context, "Network problems, please check your connection", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (result) {
                    editor.putBoolean("isLoggedIn", true).apply();
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    // The flag defaults to true when it was never stored, so only the first
                    // successful login shows the message and stores false; later logins go
                    // straight back to DrawerActivity.
                    if (prefs.getBoolean("isFirstLogin", true)) {
                        showFirstLoginMessage();
                        editor.putBoolean("isFirstLogin", false).apply();
                    } else {
                        ((DrawerActivity) getActivity()).onSuccessfulLogin();
                    }
                } else {
                    editor.putBoolean("isLoggedIn", false).apply();
                    // Marks the error as showing so that the next focus change in a field hides
                    // it.
                    mLoginError = true;
                    Animation error_in = AnimationUtils.loadAnimation(context, R.anim.popin);
                    error.startAnimation(error_in);
                }
            }
        }

        @Override
        public void setUIForLoading() {
            login.setEnabled(false);
            progress.setVisibility(View.VISIBLE);
        }

        /**
         * Animates the form holder out, and only when that animation ends hides the holder and
         * pops the message holder in, so the message appears after the form has gone.
         */
        private void showFirstLoginMessage() {
            Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.popinout);
            anim_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.popin_first_login);
                    holder.setVisibility(View.GONE);
                    messageHolder.setVisibility(View.VISIBLE);
                    messageHolder.startAnimation(anim_in);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            holder.startAnimation(anim_out);
        }

        /**
         * Returns true only when the parsed map has an isLoggedIn key whose first value contains
         * "true"; for example, {isLoggedIn=[true]} gives true, while {isLoggedIn=[false]} or a map
         * without the key gives false.
         */
        private Boolean validateLoginResponse(String response) {
            // Strip the byte order mark before parsing the XML
            response = response.replace("\uFEFF", "").trim();
            XmlMapParser parser;
            try {
                parser = new XmlMapParser(new ByteArrayInputStream(response.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            HashMap<String, ArrayList<String>> items = parser.convert();
            if (items.containsKey("isLoggedIn")) {
                if (items.get("isLoggedIn").get(0).contains("true")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reacts to every focus change of a field, gained or lost, but acts only while an error is
     * showing; it then plays the pop-out animation and clears the flag.
     */
    private class RemoveLoginError implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mLoginError) {
                Animation error_out = AnimationUtils.loadAnimation(context, R.anim.popout);
                error.startAnimation(error_out);
                mLoginError = false;
            }
        }
    }
}
