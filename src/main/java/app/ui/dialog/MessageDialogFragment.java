/*
 * Non-cancellable message dialog with a title line, a message line, and an icon that appears only
 * when a listener is set. Callers add it with showIn and may update the message with
 * setDisplayMessage once the dialog view exists. They close it with dismissIfAttached, or with
 * dismissDelayed, which waits 700 ms on the main thread before dismissing and running a callback.
 * Tapping the icon hides it and passes the fragment to the listener. Dismiss calls are skipped
 * when the fragment has no activity or its activity is destroyed.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import util.Logger;
import app.ui.binding.ProgressItemBinding;

public final class MessageDialogFragment extends AppCompatDialogFragment {
    /**
     * Set in onCreateDialog. Until then it is null, so setDisplayMessage and the icon handler do
     * nothing.
     */
    private ProgressItemBinding binding;
    private String titleText;
    private String displayMsg;
    /**
     * Optional. Whether it is set decides if the icon is shown, and on an icon click it receives
     * this fragment.
     */
    private Function1<MessageDialogFragment, Unit> listener;

    public MessageDialogFragment(String titleText, String displayMsg, Function1<MessageDialogFragment, Unit> listener) {
        this.titleText = titleText;
        this.displayMsg = displayMsg;
        this.listener = listener;
    }

    /**
     * With no listener, the icon stays invisible.
     */
    public MessageDialogFragment(String titleText, String displayMsg) {
        this(titleText, displayMsg, null);
    }

    // The fragment manager recreates the dialog through this constructor after a rotation or a
    // process restore.
    public MessageDialogFragment() {
        this(null, null, null);
    }

    // Default-argument variant: bit 4 of the mask leaves the listener unset.
    public MessageDialogFragment(String titleText, String displayMsg, Function1<MessageDialogFragment, Unit> listener, int mask, DefaultConstructorMarker marker) {
        this(titleText, displayMsg, (mask & 4) != 0 ? null : listener);
    }

    /**
     * Runs on the main looper after the delay. The callback runs even when dismissIfAttached skips
     * dismissing because the activity has gone.
     */
    private static final void closeAndNotify(MessageDialogFragment messageDialogFragment, Function0<Unit> callback) {
        messageDialogFragment.dismissIfAttached();
        callback.invoke();
    }

    private static final void onIconClick(MessageDialogFragment messageDialogFragment, View view) {
        // The icon is hidden with GONE before the listener runs, so it can't be tapped again while
        // the listener works.
        ProgressItemBinding progressItemBinding = messageDialogFragment.binding;
        ImageView imageView = progressItemBinding != null ? progressItemBinding.iconImage : null;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        Function1<MessageDialogFragment, Unit> listener = messageDialogFragment.listener;
        if (listener != null) {
            listener.invoke(messageDialogFragment);
        }
    }

    public final void dismissIfAttached() {
        // requireActivity is reached only after the null check, so it cannot throw here.
        if (getActivity() == null || requireActivity().isDestroyed()) {
            return;
        }
        dismiss();
    }

    public final void dismissDelayed(Function0<Unit> callback) {
        // The activity is checked now, not when the posted task runs 700 ms later. If the fragment
        // is already detached, nothing is posted and the callback never runs.
        if (getActivity() == null || requireActivity().isDestroyed()) {
            return;
        }
        MessageDialogFragment fragment = this;
        // Posting to the main looper lets this be called from any thread, while the dismiss itself
        // runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> closeAndNotify(fragment, callback), 700L);
    }

    public final void setDisplayMessage(String message) {
        TextView textView;
        ProgressItemBinding progressItemBinding = this.binding;
        // Before onCreateDialog has run, the new text is dropped rather than stored for later.
        if (progressItemBinding == null || (textView = progressItemBinding.labelText) == null) {
            return;
        }
        textView.setText(message);
    }

    public final void showIn(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added without a container, so it appears only as a dialog once the
        // asynchronous commit runs. commit throws IllegalStateException if the manager has already
        // saved its state.
        transaction.add(this, tag);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A recreated dialog has lost its texts and the task that closed it, which ended with the
        // old activity, so it closes at once.
        if (bundle != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Logger.INSTANCE.log("onCreateDialog");
        // Inflated fresh on each call, and later setDisplayMessage calls update this view.
        this.binding = ProgressItemBinding.inflate(getLayoutInflater());
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Hides the default title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Back presses and outside taps don't close the dialog; only the dismiss methods do.
        setCancelable(false);
        ProgressItemBinding progressItemBinding = this.binding;
        TextView textView = progressItemBinding != null ? progressItemBinding.statusText : null;
        if (textView != null) {
            // statusText shows the title and labelText the message, and a null text leaves the
            // view empty.
            textView.setText(this.titleText);
        }
        ProgressItemBinding progressItemBinding2 = this.binding;
        TextView textView2 = progressItemBinding2 != null ? progressItemBinding2.labelText : null;
        if (textView2 != null) {
            textView2.setText(this.displayMsg);
        }
        ProgressItemBinding progressItemBinding3 = this.binding;
        ImageView imageView = progressItemBinding3 != null ? progressItemBinding3.iconImage : null;
        if (imageView != null) {
            // INVISIBLE keeps the icon's space in the layout even while it is hidden.
            imageView.setVisibility(View.INVISIBLE);
        }
        ProgressItemBinding progressItemBinding4 = this.binding;
        View view = progressItemBinding4 != null ? progressItemBinding4.iconImage : null;
        if (view != null) {
            MessageDialogFragment fragment = this;
            view.setOnClickListener(clicked -> onIconClick(fragment, clicked));
        }
        // The icon becomes visible, and so usable, only when a listener exists.
        if (this.listener != null) {
            ProgressItemBinding progressItemBinding5 = this.binding;
            View view2 = progressItemBinding5 != null ? progressItemBinding5.iconImage : null;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
        }
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireContext());
        ProgressItemBinding progressItemBinding6 = this.binding;
        // No title or buttons are set on the builder, so the dialog shows only the binding's root
        // view.
        MaterialAlertDialogBuilder builder = dialogBuilder.setView(progressItemBinding6 != null ? progressItemBinding6.getRoot() : null);
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }
}
