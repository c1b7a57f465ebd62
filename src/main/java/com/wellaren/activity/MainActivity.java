package com.wellaren.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The app's start: the account screen of the config's forum module, under an action bar in the
 * theme's colour.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(appContext.configManager.theme.ActionBarBgColor)));
        refreshNavigation();
    }

    /**
     * Puts a fresh account screen in place, so that it shows the module's current state.
     */
    public void refreshNavigation() {
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplicationContext()).configManager.forumModule.id);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(arguments);
        FragmentManager fragments = getFragmentManager();
        Fragment shown = fragments.findFragmentById(android.R.id.content);
        if (shown != null) {
            // Removed first, since the new screen looks its cards up in this activity, where a
            // replace would still hold the old ones.
            fragments.beginTransaction().remove(shown).commitNow();
        }
        fragments.beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
