/*
 * Hosts the notification settings screen. It inflates the layout, puts a new
 * NotificationSettingsFragment into the container view, then applies action bar settings through
 * the media helper.
 */
package uk.co.valroro.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.actionbar.ActionBarSettings;
import app.home.HomeActivity;

import uk.co.valroro.domain.settings.NotificationSettingsFragment;
import uk.co.valroro.gifting4women.R;

public class NotificationsSettingsActivity extends HomeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);

        // Binding must follow setContentView, because the views it looks up exist only after
        // inflation.
        getMediaHelper().bindViews(this);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container, so the container holds only
        // this fragment.
        fragmentTransaction.replace(R.id.container, NotificationSettingsFragment.Factory.newInstance());
        fragmentTransaction.commit();

        getMediaHelper().applySettings(this, ActionBarSettings.Companion.createSettings());
    }
}
