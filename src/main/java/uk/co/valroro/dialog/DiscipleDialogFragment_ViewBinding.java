/*
 * Looks up the DiscipleDialogFragment views in the inflated layout and assigns them to its fields.
 * unbind nulls every field it set. There are two button panels, each with an action and a cancel
 * button and their text views.
 */
package uk.co.valroro.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valroro.gifting4women.R;
import uk.co.valroro.theme.widget.layout.DRelativeLayout;
import uk.co.valroro.theme.widget.text.DEditText;
import uk.co.valroro.theme.widget.text.DTextView;

public final class DiscipleDialogFragment_ViewBinding implements Unbinder {
  private DiscipleDialogFragment target;

  public DiscipleDialogFragment_ViewBinding(DiscipleDialogFragment target, View source) {
    this.target = target;
    // button1 is bound as the cancel button and button2 as the action button. Swapping the layout
    // ids swaps their roles.
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.button1, "field 'cancelButton'", DRelativeLayout.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.button2, "field 'actionButton'", DRelativeLayout.class);
    // The long variants are a separate pair of layouts inside buttonPanelLong; both pairs must
    // exist, since every lookup here is required.
    target.cancelButtonLong = Utils.findRequiredViewAsType(source, R.id.buttonLong1, "field 'cancelButtonLong'", DRelativeLayout.class);
    target.actionButtonLong = Utils.findRequiredViewAsType(source, R.id.buttonLong2, "field 'actionButtonLong'", DRelativeLayout.class);
    // The title, icon and button panel ids are the ones the alert layouts share, so the layout must
    // use those exact ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.alertTitle, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.message, "field 'description'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    // The view switcher is bound without any setup here; which child shows is left to the
    // fragment.
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.actionButtonTextView = Utils.findRequiredViewAsType(source, R.id.action_button_text, "field 'actionButtonTextView'", DTextView.class);
    target.cancelButtonTextView = Utils.findRequiredViewAsType(source, R.id.cancel_button_text, "field 'cancelButtonTextView'", DTextView.class);
    target.actionLongButtonTextView = Utils.findRequiredViewAsType(source, R.id.action_long_button_text, "field 'actionLongButtonTextView'", DTextView.class);
    target.cancelLongButtonTextView = Utils.findRequiredViewAsType(source, R.id.cancel_long_button_text, "field 'cancelLongButtonTextView'", DTextView.class);
    // The report reason field is required too, so any layout bound with this class must include it
    // even when reporting is not used.
    target.reportReasonEdit = Utils.findRequiredViewAsType(source, R.id.report_popup_reason_text, "field 'reportReasonEdit'", DEditText.class);
    // The panels are looked up as plain View with no type check, so any view class with these ids
    // passes.
    target.buttonPanel = Utils.findRequiredView(source, R.id.buttonPanel, "field 'buttonPanel'");
    target.buttonPanelLong = Utils.findRequiredView(source, R.id.buttonPanelLong, "field 'buttonPanelLong'");
  }

  @Override
  public void unbind() {
    DiscipleDialogFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Nulling each field lets the fragment drop its view references after its view is gone.
    target.cancelButton = null;
    target.actionButton = null;
    target.cancelButtonLong = null;
    target.actionButtonLong = null;
    target.title = null;
    target.description = null;
    target.icon = null;
    target.viewSwitcher = null;
    target.actionButtonTextView = null;
    target.cancelButtonTextView = null;
    target.actionLongButtonTextView = null;
    target.cancelLongButtonTextView = null;
    target.reportReasonEdit = null;
    target.buttonPanel = null;
    target.buttonPanelLong = null;
  }
}
