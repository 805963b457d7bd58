/*
 * Base for activities that draw edge to edge on API 30 and above. Subclasses call onCreate(Bundle,
 * int) with the id of a view to push down. On those versions it enables edge-to-edge, turns off
 * light status-bar appearance, and installs a decor-view insets listener that sets that view's top
 * margin from the system-bar inset plus the action bar height. On older versions it only calls
 * super.onCreate.
 */
package ca.syvazo.its.adt.westernumobile;

import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

public abstract class BaseActivity extends AppCompatActivity {

    private  void addTopMargins(int viewId) {
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    TypedValue tv = new TypedValue();
                    int actionBarHeight = 0;
                    // When the attribute can't be resolved, the height stays 0, so only the inset
                    // is used.
                    if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

                    Insets statusBar = insets.getInsets(WindowInsets.Type.systemBars());
                    View view = v.findViewById(viewId);
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // For example, a 63 px system-bar top inset and a 147 px action bar give a top
                    // margin of 210 px.
                    mlp.topMargin = statusBar.top + actionBarHeight;
                    view.setLayoutParams(mlp);

                    // A set listener replaces the decor view's own inset handling, so that default
                    // handling is invoked here explicitly.
                    v.onApplyWindowInsets(insets);
                }

                return insets;
            }
        });
    }

    /**
     * Use this method instead of onCreate(Bundle). On API 30 and above it
     * sets up edge-to-edge drawing and keeps the given view below the
     * system bars and the action bar.
     */
    protected void onCreate
            (Bundle savedInstanceState, int viewId)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            EdgeToEdge.enable(this);
            addTopMargins(viewId);

            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
        }

        super.onCreate( savedInstanceState );
    }

}
