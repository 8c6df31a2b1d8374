/*
 * Builds the settings screen from the preferences XML. It gives the theme list a default when it
 * is unset and applies a newly chosen theme at once. It also wires two entries to open store pages
 * through StoreLauncher.
 */
package app.settings

import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.ads.applyTheme
import app.R
import app.ui.isAtLeastAndroid10
import kk.settings.MySettingsActivity
import util.StoreLauncher

class AppSettingsFragment : PreferenceFragmentCompat() {
    private lateinit var baseActivity: MySettingsActivity

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        baseActivity = activity as MySettingsActivity
        addPreferencesFromResource(R.xml.preferences)
        findPreference<ListPreference>("app_theme_val")?.apply {
            // The default is entry index 2 on Android 10 or later, otherwise index 0.
            if (value == null) setValueIndex(if (baseActivity.isAtLeastAndroid10()) 2 else 0)
            // Entry values must parse as Int; returning true lets the preference store the new
            // value.
            setOnPreferenceChangeListener { _, value ->
                baseActivity.applyTheme(value.toString().toInt())
                true
            }
        }
        findPreference<Preference>("moreapps")?.setOnPreferenceClickListener {
            StoreLauncher.openPublisherPage(baseActivity)
            true
        }
        findPreference<Preference>("privacypolicy")?.setOnPreferenceClickListener {
            StoreLauncher.openPrivacyPolicy(baseActivity)
            true
        }
    }
}
