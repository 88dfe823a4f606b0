/*
 * Base class for dialog fragments that inflate a layout chosen by the subclass into a plain Dialog
 * and pass a result back through an optional Action1 callback. onCreateDialog styles an optional
 * view with id dialog_root, binds ButterKnife views on this fragment, and makes Back dismiss the
 * dialog. Subclasses call notifyCallback to deliver a value, and showIn adds the fragment to an
 * activity with an empty tag.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import androidx.fragment.app.FragmentTransaction;

import ui.style.ViewStyleAttrsKt;
import uk.co.valroro.gifting4women.R;
import uk.co.valroro.theme.widget.layout.DLinearLayout;

import rx.functions.Action1;

public abstract class CallbackDialogFragment<T> extends androidx.fragment.app.DialogFragment {
    public Action1<T> callback;
    public View rootView;

    public abstract int getLayoutId();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, because the Dialog supplies the window the view is placed in.
        this.rootView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);

        DLinearLayout dialogRootLayout = (DLinearLayout) this.rootView.findViewById(R.id.dialog_root);
        // dialog_root is optional; a layout without it keeps its own background.
        if (dialogRootLayout != null) {
            dialogRootLayout.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.overlay_round_corners, null));
            // The color comes from the activity theme's "post_background" entry.
            dialogRootLayout.setBackgroundColor(ViewStyleAttrsKt.themeOfActivity(this.getActivity()).getColor("post_background"));
        }

        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        dialog.requestWindowFeature(1);
        dialog.setContentView(this.rootView);
        // Binds this fragment's annotated fields to views inside rootView, so they are usable only
        // after onCreateDialog has run.
        ButterKnife.bind(this, this.rootView);

        return dialog;
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void notifyCallback(T object) {
        if (this.callback != null) {
            this.callback.call(object);
        }
    }

    public void setCallback(Action1<T> callback) {
        this.callback = callback;
    }

    public void showIn(androidx.fragment.app.FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Added without a container, so it appears only as a dialog; commit is asynchronous, so
        // the dialog shows once the transaction runs.
        transaction.add(this, "");
        transaction.commit();
    }
}
