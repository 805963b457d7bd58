/*
 * Shows one search result as a contact card with a name, a type label, an email line and, for
 * staff, a list of roles. onCreate reads a parcelable from the intent extra "student_search" or,
 * failing that, "staff_search" and passes its fields to configureFor. Students get no roles; staff
 * get their roles, with subtitle() as the email line. For each role, addRoleViews appends a
 * department heading to role_list, then a location line and a tappable phone row for each contact
 * entry, in list order. Each onStart sends a "Contact Search" screen view to the app's analytics
 * tracker.
 */
package ca.syvazo.its.adt.westernumobile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ca.syvazo.its.adt.westernumobile.models.SearchResultStaff;
import ca.syvazo.its.adt.westernumobile.models.SearchResultStudent;
import ca.syvazo.its.adt.westernumobile.util.ScreenDisplay;
import ca.syvazo.its.adt.westernumobile.util.TransformPhoneNumberWithExtension;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class DisplayPersonActivity extends BaseActivity {

    private TextView nameView;
    private TextView emailView;
    private TextView typeView;
    private LinearLayout roleLayout;
    private ImageView emailIcon;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.id.display_person_layout);
        this.setContentView(R.layout.activity_person);

        this.getSupportActionBar().setCustomView(R.layout.custom_view_action_bar);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        TextView titleTextView = this.getSupportActionBar().getCustomView()
                .findViewById(R.id.title_text);
        titleTextView.setText("Contact");

        nameView = findViewById(R.id.name);
        typeView = findViewById(R.id.type);
        emailView = findViewById(R.id.email);
        roleLayout = findViewById(R.id.role_list);
        emailIcon = findViewById(R.id.email_icon);

        // If neither extra is present, the views keep whatever the layout gives them.
        if (getIntent().hasExtra("student_search")) {

            // The student path passes null roles, so addRoleViews adds nothing.
            SearchResultStudent student = getIntent().getParcelableExtra("student_search");
            configureFor(
                    student.getName(),
                    student.getEmail(),
                    "Student",
                    null);
        } else if (getIntent().hasExtra("staff_search")) {

            SearchResultStaff staff = getIntent().getParcelableExtra("staff_search");
            // For staff, the email line shows subtitle() rather than a raw email field.
            configureFor(
                    staff.getName(),
                    staff.subtitle(),
                    "Faculty/Staff",
                    staff.getRoles()
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, not only home, and it slides out the top.
        this.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen counts as another view.
        final WesternApp app = (WesternApp) this.getApplication();
        app.getAnalyticsTracker().sendScreenView("Contact Search", this);
    }

    // Configuration Methods
    private void configureFor(final String aName,
                              final String anEmail,
                              final String aType,
                              final ArrayList<SearchResultStaff.Role> aRoleList) {

        nameView.setText(aName);
        typeView.setText(aType);

        // A null email hides the icon but leaves emailView with whatever text the layout gives it.
        if (anEmail != null) {
            this.emailView.setText(anEmail);
        } else {
            this.emailIcon.setVisibility(View.GONE);
        }

        addRoleViews(aRoleList);
    }

    // Role View Methods
    private void addRoleViews(final ArrayList<SearchResultStaff.Role> aRoleList) {

        // Null means no roles at all, as for students; an empty list likewise adds nothing.
        if (aRoleList == null) return;

        // Headings and contact rows go into the same container, so each department is followed
        // directly by its own entries.
        aRoleList.forEach(role -> {
            addDepartmentView(role);

            if (role.getContactInfo() != null) {
                role.getContactInfo().forEach(info -> addContactView(info));
            }
        });
    }

    private void addDepartmentView(final SearchResultStaff.Role aRole) {

        // Headings get 8 dp above and below to set them apart from the contact rows around them.
        TextView departmentView = new TextView(this);
        departmentView.setTextAppearance(R.style.PersonDepartmentTextStyle);
        departmentView.setText(aRole.getDepartment());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(
                0, ScreenDisplay.dpToPx(8, this),
                0, ScreenDisplay.dpToPx(8, this)
        );
        departmentView.setLayoutParams(layoutParams);

        roleLayout.addView(departmentView);
    }

    private void addContactView(final SearchResultStaff.Role.ContactInfo aContactInfo) {

        // Location and phone are checked separately, so an entry may add either, both or neither.
        if (aContactInfo.getLocation() != null) {
            TextView locationView = new TextView(this);
            locationView.setTextAppearance(R.style.PersonTextStyle);
            locationView.setText(aContactInfo.getLocation());
            locationView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            roleLayout.addView(locationView);
        }

        if (aContactInfo.getPhoneNumber() != null) {
            // Icon and number sit side by side in one horizontal row, added to role_list as a
            // single child.
            LinearLayout phoneHolder = new LinearLayout(this);
            phoneHolder.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            phoneHolder.setOrientation(LinearLayout.HORIZONTAL);

            // Icon
            ImageView phoneIcon = new ImageView(this);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The icon's 5 dp top margin matches the number text's top margin, and its 5 dp right
            // margin separates the two.
            iconParams.setMargins(
                    0,
                    ScreenDisplay.dpToPx(5,this),
                    ScreenDisplay.dpToPx(5, this),
                    ScreenDisplay.dpToPx(10, this)
            );
            phoneIcon.setLayoutParams(iconParams);
            phoneIcon.setImageResource(R.drawable.ic_phone_orange_24dp);
            phoneHolder.addView(phoneIcon);

            // Contact
            TextView phoneText = new TextView(this);
            phoneText.setGravity(Gravity.CENTER_VERTICAL);
            phoneText.setLinkTextColor(Color.DKGRAY);
            // Clears automatic linking, so the only link is the one Linkify.addLinks adds below
            // from the custom pattern.
            phoneText.setAutoLinkMask(0);
            phoneText.setText(formattedPhoneNumber(aContactInfo.getPhoneNumber()));

            // The pattern is anchored at both ends, so it matches the whole formatted text or
            // nothing: digits, spaces, brackets, hyphens and the x of an extension. The match
            // becomes one tel: link, passed through TransformPhoneNumberWithExtension before it is
            // used as the link URL.
            Linkify.addLinks(
                    phoneText,
                    Pattern.compile("^[0-9 ()x-]+$"),
                    "tel:",
                    null,
                    new TransformPhoneNumberWithExtension()
            );

            LinearLayout.LayoutParams phoneTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            phoneTextParams.setMargins(
                    0,
                    ScreenDisplay.dpToPx(5, this),
                    0,
                    ScreenDisplay.dpToPx(5, this)
            );
            phoneText.setLayoutParams(phoneTextParams);
            phoneHolder.addView(phoneText);

            roleLayout.addView(phoneHolder);
        }
    }

    // Helper Methods
    private String formattedPhoneNumber(final String original) {

        // All non-digits are dropped. With ten or more digits, the first ten form the number and
        // the rest the extension. Example: "519-661-2111 ext. 85" gives "519661211185", so number
        // "5196612111" and extension "85", shown as the formatted number plus " x85". With fewer
        // digits, or none, the text is shown as it came.
        String cleaned = original.replaceAll("\\D+", "");
        String number = "";
        String extension = "";

        if (cleaned.length() > 9) {
            extension = cleaned.substring(10);
            number = cleaned.substring(0, 10);
        } else {
            return original;
        }

        // Formatting follows the device's country setting, so the same ten digits can display
        // differently across locales.
        String formattedNumber = PhoneNumberUtils.formatNumber(
                number,
                Locale.getDefault().getCountry()
        );

        if (extension.isEmpty()) return formattedNumber;

        return formattedNumber + " x" + extension;
    }
}
