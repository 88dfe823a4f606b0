/*
 * Binds the progress bar field of DiscipleProgressDialog to the dialog_progressbar view and clears
 * it on unbind.
 */
package uk.co.valroro.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import uk.co.valroro.gifting4women.R;

public class DiscipleProgressDialog_ViewBinding implements Unbinder {
  private DiscipleProgressDialog target;

  public DiscipleProgressDialog_ViewBinding(DiscipleProgressDialog target, View source) {
    this.target = target;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.dialog_progressbar, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    DiscipleProgressDialog target = this.target;
    // Calling unbind twice throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.progressBar = null;
  }
}
