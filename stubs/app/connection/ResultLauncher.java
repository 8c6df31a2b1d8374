// Stand-in for Google Play services' lifecycle fragment (common library) as FragmentStarter uses it:
// whatever can start an activity for a result, e.g. a fragment.
package app.connection;

import android.content.Intent;

public interface ResultLauncher {
    void startActivityForResult(Intent intent, int requestCode);
}
