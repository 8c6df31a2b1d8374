/*
 * Expanded bottom sheet that shows a native ad and offers two exits. Tapping the title row only
 * dismisses the sheet. The action row dismisses the sheet and also finishes the host activity, and
 * so does a back press more than a second after show. show records the time that
 * finishIfDelayPassed measures against.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.base.HostActivity;
import app.ads.AdManager;
import app.ui.binding.TextRowBinding;

public final class AdBottomSheet extends BottomSheetDialog {
    private final HostActivity activity;
    /**
     * Zero until show runs, so a back press before show always passes the delay check.
     */
    private long shownAt;

    public AdBottomSheet(HostActivity activity) {
        super(activity);
        this.activity = activity;
        TextRowBinding inflate = TextRowBinding.inflate(getLayoutInflater());
        setContentView(inflate.getRoot());
        // Opens fully expanded rather than at the peek height.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        AdBottomSheet sheet = this;
        inflate.titleText.setOnClickListener(view -> dismissOnClick(sheet, view));
        inflate.actionText.setOnClickListener(view -> finishOnClick(sheet, view));
        AdManager adManager = AdManager.INSTANCE;
        RelativeLayout adContainer = inflate.adContainer;
        adManager.loadNativeAd(activity, adContainer, -1);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, which would only cancel the sheet, so that back also
        // finishes the activity once the delay has passed.
        AdBottomSheet.this.finishIfDelayPassed();
    }

    private static final void dismissOnClick(AdBottomSheet adBottomSheet, View view) {
        adBottomSheet.dismiss();
    }

    private static final void finishOnClick(AdBottomSheet adBottomSheet, View view) {
        adBottomSheet.dismiss();
        adBottomSheet.activity.finish();
    }

    @Override
    public void show() {
        super.show();
        this.shownAt = System.currentTimeMillis();
    }

    // Back presses within the first second after showing are ignored.
    public final void finishIfDelayPassed() {
        // Example: if shown at time t, a back press at t+800 ms or exactly at t+1000 ms is
        // ignored, while one at t+1200 ms dismisses the sheet and finishes the activity.
        if (System.currentTimeMillis() > this.shownAt + 1000) {
            dismiss();
            this.activity.finish();
        }
    }
}
