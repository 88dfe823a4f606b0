package uk.co.valroro.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import uk.co.valroro.gifting4women.R;

public class DiscipleProgressDialog_ViewBinding implements Unbinder {
  public DiscipleProgressDialog_ViewBinding(DiscipleProgressDialog target, View source) {
    // Throws if the layout lacks dialog_progressbar or it is not a CircleProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.dialog_progressbar, "field 'progressBar'", CircleProgressBar.class);
  }
}
