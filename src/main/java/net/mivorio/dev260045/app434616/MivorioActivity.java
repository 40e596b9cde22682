package net.mivorio.dev260045.app434616;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of every screen: applies the theme handed on in the intent, sets the content view, and sets
 * the layout's toolbar as the action bar, with Up on detail screens whose parent is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen has a parent to go up to: one named in its parent list other than
     * itself.
     */
    public static class ReachabilityChecker {
        public boolean isReachable(Context context, String style) {
            if (!(context instanceof MivorioActivity)) {
                return false;
            }
            String own = context.getClass().getSimpleName();
            for (String parent : ((MivorioActivity) context).getParentClassNamesArray()) {
                if (!parent.equals(own)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set by RSSActivityBase.onEntryClick, so the entry page wears the feed screen's theme.
        int themeResourceId = getIntent().getIntExtra("ThemeResourceId", 0);
        if (themeResourceId != 0) {
            setTheme(themeResourceId);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDetailActivity() && isParentReachable());
        }
    }

    public void setToolbarTitle(int titleResId) {
        setToolbarTitle(getString(titleResId));
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();
}
