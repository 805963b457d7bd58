package ca.syvazo.its.adt.westernumobile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The panel under the campus map that shows the tapped building: its name, its description and
 * one button (Street View). It stays collapsed (hidden) until expanded.
 */
public class MarkerInfoView extends LinearLayout {

    /** Called when the panel's button is tapped. */
    public interface OnButtonClickListener {
        void onClick();
    }

    private final TextView mTitle;
    private final TextView mSnippet;
    private final Button mButton;

    public MarkerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        addView(mTitle);
        mSnippet = new TextView(context);
        addView(mSnippet);
        mButton = new Button(context);
        addView(mButton);
        collapse();
    }

    public void collapse() {
        setVisibility(GONE);
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSnippet(String snippet) {
        mSnippet.setText(snippet);
    }

    /** Sets the button's text and shows the button. */
    public void setButtonTitle(String title) {
        mButton.setText(title);
        mButton.setVisibility(VISIBLE);
    }

    public void hideButton() {
        mButton.setVisibility(GONE);
    }

    public void setButtonListener(OnButtonClickListener listener) {
        mButton.setOnClickListener(v -> listener.onClick());
    }
}
