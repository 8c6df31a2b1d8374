/*
 * Starter that launches a stored intent from an activity with a request code, so the result
 * returns to that activity's onActivityResult under the same code.
 */
package app.account.client;

import android.app.Activity;
import android.content.Intent;

final class ActivityStarter extends Starter {
    final Intent intent;
    final Activity activity;
    final int requestCode;

    ActivityStarter(Intent intent, Activity activity, int requestCode) {
        super();
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void start() {
        Intent intent = this.intent;
        // A null intent makes start do nothing.
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
