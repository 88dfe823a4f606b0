/*
 * Full-screen, non-cancellable progress dialog. The show-percentage flag goes in through the
 * fragment arguments. onCreateDialog builds the dialog, themes the status bar, binds the progress
 * bar, and turns on percentage text when the flag is set.
 */
package uk.co.valroro.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import androidx.fragment.app.DialogFragment;

import ui.style.ViewStyleAttrsKt;

import uk.co.valroro.gifting4women.R;

public class DiscipleProgressDialog extends DialogFragment {

    @BindView(R.id.dialog_progressbar)
    public CircleProgressBar progressBar;

    /**
     * Keeping the flag in the arguments bundle lets it survive fragment recreation. A fragment
     * made with the plain constructor has no arguments, and onCreateDialog then fails reading
     * them.
     */
    public static DiscipleProgressDialog newInstance(boolean showProgressPercentage) {
        DiscipleProgressDialog fragment = new DiscipleProgressDialog();
        Bundle args = new Bundle();
        args.putBoolean("show_progress_percentage", showProgressPercentage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.myprogressdialog, null);
        // Match-parent params on the root, together with the window layout below, make the content
        // fill the whole screen.
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Back is overridden to dismiss directly, so it still closes the dialog even though the
        // dialog is set non-cancellable below; touches outside do not close it.
        Dialog dialog = new Dialog(this.getActivity()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // A ColorDrawable with no color given is transparent, so the default window frame is not
        // drawn behind the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The status bar takes the theme's top bar background color.
        applyStatusBarColor(ViewStyleAttrsKt.themeOfActivity(getActivity()).getColor("top_bar_background"), dialog);

        ButterKnife.bind(this, dialogView);
        // Both the fragment and the dialog are marked non-cancellable; the back override above is
        // the only exit shown here besides dismiss.
        setCancelable(false);
        dialog.setCancelable(false);
        boolean showProgressPercentage = getArguments().getBoolean("show_progress_percentage");
        if (showProgressPercentage) {
            progressBar.setShowProgressText(true);
        }
        return dialog;
    }

    public void applyStatusBarColor(int color, Dialog dialog) {
        // Setting the status bar color needs API 21 or higher; on older versions the status bar is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(color);
        }
    }

}
