/*
 * Lets the user send either a feature request or a bug report from a form, then shows a
 * confirmation dialogue on success. The first spinner picks the kind. Position 0 hides the email
 * and bug-report sections, and any other position shows them; that visibility later decides
 * whether an email is required. Submit runs validateInput, then hands a SendReportTask to a
 * TaskRunner. The task URL-encodes a text block from buildDescription, appends it to a fixed
 * address whose last path segment depends on the kind, and requests it. setDataAfterLoading then
 * hides the progress bar and shows a toast on failure, or a dialogue whose button closes the
 * screen through finishActivity.
 */
package ca.syvazo.its.adt.westernumobile;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;

import ca.syvazo.its.adt.westernumobile.dialogue.BugReportAlert;
import ca.syvazo.its.adt.westernumobile.dialogue.FeedbackRequestAlert;
import ca.syvazo.its.adt.westernumobile.network.NetworkHelper;
import ca.syvazo.its.adt.westernumobile.util.ScreenDisplay;
import ca.syvazo.its.adt.westernumobile.util.async.BaseTask;
import ca.syvazo.its.adt.westernumobile.util.async.TaskRunner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactWTSActivity extends BaseActivity
{
    private AppCompatEditText mDescription;
    private AppCompatEditText mEmail;
    private Button mSubmit;
    private ProgressBar mProgress;

    private Spinner mContactTypeSpinner;
    private Spinner mModuleSpinner;

    /**
     * Its visibility is both layout state and the switch that makes validateInput demand a valid
     * email.
     */
    private LinearLayout mEmailHolder;
    private RelativeLayout mBugReport;

    /**
     * Kept so the inner task can build a Toast with the activity as its context.
     */
    private Context mContext;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.id.contact_wts_layout);
        mContext = this;
        this.setContentView(R.layout.activity_contact_wts);
        this.getSupportActionBar().setCustomView(R.layout.custom_view_action_bar);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView titleTextView = this.getSupportActionBar().getCustomView()
                .findViewById(R.id.title_text);
        titleTextView.setText("Contact Support");
        // Must run before the spinners and button are used below, since those fields stay null
        // until it binds them.
        bindViews();

        // populate the spinner
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.contact_wts, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        mContactTypeSpinner.setAdapter(adapter);
        mContactTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Position 0 is the kind the submit handler sends as a feature request, which
                // needs neither an email nor bug details.
                if (position == 0) {
                    mBugReport.setVisibility(View.GONE);
                    mEmailHolder.setVisibility(View.GONE);
                } else {
                    mBugReport.setVisibility(View.VISIBLE);
                    mEmailHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                return;
            }
        });

        final ArrayAdapter<CharSequence> moduleAdapter = ArrayAdapter.createFromResource(
                this, R.array.modules, android.R.layout.simple_spinner_item);
        moduleAdapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        mModuleSpinner.setAdapter(moduleAdapter);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Nothing is sent if validation fails, and the failing field already shows its
                // error; the report kind follows the same position rule as onItemSelected.
                if(validateInput()) {
                    TaskRunner runnerObj = new TaskRunner();
                    if (mContactTypeSpinner.getSelectedItemPosition() == 0) {
                        runnerObj.executeAsync(new SendReportTask(ReportType.FEATURE_REQUEST));
                    } else {
                        runnerObj.executeAsync(new SendReportTask(ReportType.BUG_REPORT));
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home-up arrow closes the screen with the slide-out transition, and the item
            // still goes on to the superclass.
            finishActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        mContactTypeSpinner = findViewById(R.id.spinner);
        mModuleSpinner = findViewById(R.id.module_spinner);
        mBugReport = findViewById(R.id.bug_report);
        mDescription = findViewById(R.id.description);
        mSubmit = findViewById(R.id.submit);
        mProgress = findViewById(R.id.progress);

        mEmailHolder = findViewById(R.id.email_holder);
        mEmail = findViewById(R.id.email);
    }

    /**
     * Builds a labelled multi-line text from the form and the device, then URL-encodes it so it
     * fits into the request path as one segment. A failed package lookup leaves the version blank
     * instead of failing.
     */
    private String buildDescription(boolean isFeatureRequest) {
        final StringBuilder stringBuilder = new StringBuilder();
        String versionName;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }

        // Feature requests carry only the version and description; bug reports add the email,
        // maker and model, SDK level and chosen module.
        if (isFeatureRequest) {
            stringBuilder.append("App Version: Android ");
            stringBuilder.append(versionName);
            stringBuilder.append("\n");
            stringBuilder.append("Feature Description: ");
            stringBuilder.append(mDescription.getText()
                    .toString());
        } else {
            stringBuilder.append("Preferred Email Address: ");
            stringBuilder.append(mEmail.getText()
                    .toString());
            stringBuilder.append("\n");
            stringBuilder.append("Phone Model: ");
            stringBuilder.append(Build.MANUFACTURER);
            stringBuilder.append(" ");
            stringBuilder.append(Build.MODEL);
            stringBuilder.append("\n");
            stringBuilder.append("OS Version: ");
            stringBuilder.append(Build.VERSION.SDK_INT);
            stringBuilder.append("\n");
            stringBuilder.append("App Version: Android ");
            stringBuilder.append(versionName);
            stringBuilder.append("\n");
            stringBuilder.append("Module Name: ");
            stringBuilder.append(mModuleSpinner.getSelectedItem()
                    .toString());
            stringBuilder.append("\n");
            stringBuilder.append("Bug Description: ");
            stringBuilder.append(mDescription.getText()
                    .toString());
        }

        try {
            // URLEncoder turns spaces into "+", which a path does not read as a space, so each "+"
            // becomes "%20". A "+" typed by the user was already encoded to "%2B" and is
            // untouched. Example: "OS Version: 33" becomes "OS%20Version%3A%2033".
            return URLEncoder.encode(stringBuilder.toString(), "UTF-8")
                    .replace("+", "%20");
        } catch (final UnsupportedEncodingException e) {
            // An empty result leaves the request URL ending right after the report-kind segment.
            return "";
        }
    }

    /**
     * Checks the description first, so at most one new error is set per call. The email check
     * applies only while the email section is visible, that is, when the spinner is off position
     * 0. Errors are cleared only when every check passes.
     */
    private boolean validateInput() {
        if (mDescription.getText().toString().isEmpty()) {
            mDescription.setError("A description is required");
            return false;
        } else if (mEmailHolder.getVisibility() == View.VISIBLE && (mEmail.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches())) {
            mEmail.setError("A valid email address is required");
            return false;
        } else {
            mEmail.setError(null);
            mDescription.setError(null);
            return true;
        }
    }

    private enum ReportType {
        BUG_REPORT,
        FEATURE_REQUEST
    }

    /**
     * One submission: call builds the URL and returns the response body, and setDataAfterLoading
     * turns that into feedback. reportType is fixed at construction and picks both the path
     * segment and which confirmation appears.
     */
    private class SendReportTask extends BaseTask<String> {
        private ReportType reportType;

        SendReportTask(ReportType reportType) {
            super();
            this.reportType = reportType;
        }

        @Override
        public String call() {
            String url = "";
            final NetworkHelper network = new NetworkHelper();
            String responseString = null;

            switch(reportType) {
                case FEATURE_REQUEST:
                    url = "https://api.campus.example/mamwebservice_v3/resources/contact/contact/2/" + buildDescription(true);
                    break;
                case BUG_REPORT:
                    url = "https://api.campus.example/mamwebservice_v3/resources/contact/contact/1/" + buildDescription(false);
                    break;
            }

            try {
                // An IOException leaves responseString null, which setDataAfterLoading reports as
                // a failed submission.
                responseString = network.getStream(url, Boolean.FALSE);
            } catch (final IOException e) {
                e.printStackTrace();
            }

            return responseString;
        }

        @Override
        public void setDataAfterLoading(String results) {
            // Hidden before either outcome, so the bar does not stay up after a response or a
            // failure.
            mProgress.setVisibility(View.GONE);

            if (results == null) {
                Toast.makeText(mContext, "There was an error submitting your request, please try again.", Toast.LENGTH_LONG).show();
                return;
            }

            switch (reportType) {
                case FEATURE_REQUEST:
                    showFeatureRequestConfirmation(results);
                    break;
                case BUG_REPORT:
                    showBugReportConfirmation(results);
                    break;
            }
        }

        /**
         * Reads the response as JSON with a "key" string. If parsing fails or the field is
         * missing, the dialogue gets an empty string instead.
         */
        private void showBugReportConfirmation(String feedback) {
            String ticket = "";
            try {
                JSONObject jObject = new JSONObject(feedback);
                ticket = jObject.getString("key");
            } catch (final JSONException ignored) {
            }

            final BugReportAlert bugReportAlert = new BugReportAlert();
            final Bundle bundle = new Bundle();
            bundle.putString(BugReportAlert.TICKET, ticket);
            bugReportAlert.setArguments(bundle);
            // Tapping the dialogue's button closes this screen.
            bugReportAlert.setCallback(new BugReportAlert.BugRequestCallback() {
                @Override
                public void onClick() {
                    finishActivity();
                }
            });
            bugReportAlert.show(getSupportFragmentManager(), "tag");
        }

        private void showFeatureRequestConfirmation(String result) {
            final FeedbackRequestAlert feedbackRequestAlert = new FeedbackRequestAlert();
            // As with bug reports, the dialogue's button closes this screen.
            feedbackRequestAlert.setCallback(new FeedbackRequestAlert.FeedbackRequestCallback() {
                @Override
                public void onClick() {
                    finishActivity();
                }
            });
            feedbackRequestAlert.show(getSupportFragmentManager(), "tag");
        }

        @Override
        public void setUIForLoading() {
            // Raises the progress bar by 2 dp of translation Z before showing it, so it draws
            // above sibling views with lower elevation.
            mProgress.setTranslationZ(ScreenDisplay.dpToPx(2, getApplication()));
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the home button and both confirmation dialogues, so these exits play the same
     * slide-out-right transition.
     */
    private void finishActivity() {
        this.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
    }
}
