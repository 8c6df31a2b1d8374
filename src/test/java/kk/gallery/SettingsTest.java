package kk.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import kk.settings.MySettingsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MySettingsActivity with AppSettingsFragment. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final int nightMode = AppCompatDelegate.getDefaultNightMode();

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    // The theme list starts on "follow system" and picking "Dark" in its dialog saves it and applies night mode.
    @Test
    public void themeListAppliesTheChosenTheme() {
        MySettingsActivity activity = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        ListPreference theme = fragment(activity).findPreference("app_theme_val");
        assertEquals("2", theme.getValue());

        theme.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", theme.getValue());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    // "more apps" opens the publisher's store page, "privacy policy" the policy in a browser.
    @Test
    public void moreAppsAndPrivacyPolicyOpenTheirPages() {
        MySettingsActivity activity = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = fragment(activity);

        fragment.findPreference("moreapps").performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Sample Studio", store.getDataString());

        fragment.findPreference("privacypolicy").performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));
    }

    // With no browser the privacy policy says so; a missing store app is ignored.
    @Test
    public void noAppToOpenThePages() {
        MySettingsActivity activity = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        shadowOf(activity.getApplication()).checkActivities(true);
        PreferenceFragmentCompat fragment = fragment(activity);

        fragment.findPreference("moreapps").performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        fragment.findPreference("privacypolicy").performClick();
        assertEquals("No browser found", ShadowToast.getTextOfLatestToast());
    }

    private static PreferenceFragmentCompat fragment(MySettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }
}
