/*
 * Starter that launches a stored intent through a ResultLauncher when start is called.
 */
package app.account.client;

import android.content.Intent;

import app.connection.ResultLauncher;

final class FragmentStarter extends Starter {
    final Intent intent;
    final ResultLauncher launcher;

    FragmentStarter(Intent intent, ResultLauncher launcher, int requestCode) {
        super();
        this.intent = intent;
        this.launcher = launcher;
    }

    @Override
    public final void start() {
        Intent intent = this.intent;
        // A null intent makes start do nothing.
        if (intent != null) {
            this.launcher.startActivityForResult(intent, 2);
        }
    }
}
