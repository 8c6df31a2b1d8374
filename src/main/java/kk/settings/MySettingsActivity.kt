/*
 * Shows the settings screen with a toolbar as its action bar, whose up arrow closes the activity,
 * and places the settings fragment in its container.
 */
package kk.settings

import android.os.Bundle
import app.R
import app.settings.AppSettingsFragment
import app.ui.BaseActivity

/** The settings screen: a toolbar over the AppSettingsFragment. */
class MySettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings)

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, AppSettingsFragment())
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
