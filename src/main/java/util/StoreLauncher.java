/*
 * Opens external pages through ACTION_VIEW intents: a publisher listing, this app's store page and
 * a privacy-policy web page. A static flag, written by a setter and read back by a getter, chooses
 * between two store URI schemes, and the app's package name is inserted into the store URIs.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ui.AppUtils;
import app.ui.BaseActivity;

public abstract class StoreLauncher {
    private static boolean useAmazon = true;

    public static final boolean isAmazonBuild() {
        return useAmazon;
    }

    public static final void openPublisherPage(BaseActivity activity) {
        Intent intent;
        try {
            if (useAmazon) {
                // The flag decides which URI is built, and only the second form includes the
                // package name.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + activity.getApplicationContext().getPackageName() + "&showAll=1"));
            }
            // FLAG_ACTIVITY_NO_HISTORY keeps the launched activity out of the back stack once the
            // user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Any failure to start, such as no app handling the URI, is swallowed, so the call
            // then does nothing visible.
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static final void openPrivacyPolicy(BaseActivity activity) {
        try {
            // If no app can handle the link, a toast is shown instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://samplestudio.example/home/privacy_policy.html")));
        } catch (Exception e) {
            AppUtils.showToast(activity, "No browser found");
        }
    }

    public static final void setAmazonBuild(Context context, boolean isAmazon) {
        useAmazon = isAmazon;
    }

    public static final void openAppStorePage(BaseActivity activity) {
        try {
            Intent intent = null;
            if (useAmazon) {
                // Both branches put the package name into the URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName()));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + activity.getApplicationContext().getPackageName()));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
