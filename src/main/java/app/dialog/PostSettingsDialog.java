/*
 * Lets the user toggle three post options, push notification, subscriber-only and sharing
 * disabled, in a dialog whose rows are shown or hidden by arguments. onCreate injects dependencies
 * and reads the PostRequestOptionsDto and the visibility flags from the arguments. onCreateDialog
 * builds the view, sets each switch from the current values and only then attaches listeners,
 * which write every change straight into postOptions. Save passes postOptions to the listener and
 * marks the dialog saved; otherwise onDestroy puts the switches back to their starting states, and
 * the listeners copy those states back into postOptions.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto;
import uk.co.valroro.gifting4women.R;
import uk.co.valroro.theme.widget.text.DTextView;

import account.auth.AccountService2;

public class PostSettingsDialog extends DialogFragment {
    public DTextView closeButton;
    public DTextView saveButton;
    public AccountService2 presenter;
    public PostSettingsListener listener;
    public Switch pnSwitch;
    public Switch sharingSwitch;
    public Switch exclusiveSwitch;
    public PostRequestOptionsDto postOptions;
    /**
     * Visibility flags for the three rows. They stay true only when the fragment has no arguments,
     * because getBoolean falls back to false for a missing key.
     */
    public boolean pnSwitchEnabled = true;
    public boolean subscriberOnlyEnabled = true;
    public boolean sharingOptionEnabled = true;
    /**
     * notify is not read from postOptions: it starts false and changes only through the push
     * switch, so a fresh instance always opens with that switch off.
     */
    public boolean notify = false;
    /**
     * Tells onDestroy whether to keep the edits; it is reset to false afterwards.
     */
    public boolean saved = false;
    /**
     * Switch states captured in onCreateDialog, which onDestroy uses to roll back an unsaved
     * session.
     */
    public boolean initialNotify = false;
    public boolean initialSubscriberOnly = false;
    public boolean initialSharingDisabled = false;

    public interface PostSettingsListener {
        void onOptionsChanged(PostRequestOptionsDto postRequestOptionsDto);
    }

    /**
     * listener must be set through setListener before Save is pressed; it is not stored in the
     * arguments, so a recreated fragment has none.
     */
    private void onSaveClicked(View view) {
        this.listener.onOptionsChanged(this.postOptions);
        this.saved = true;
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onNotifyChanged(CompoundButton compoundButton, boolean checked) {
        this.postOptions.setNotify(checked);
        this.notify = checked;
    }

    private void onSubscriberOnlyChanged(CompoundButton compoundButton, boolean checked) {
        this.postOptions.setSubscriberOnly(checked);
        // Subscriber-only posts lock the sharing switch; switching subscriber-only off again
        // unlocks it.
        this.sharingSwitch.setEnabled(!checked);
    }

    private void onSharingDisabledChanged(CompoundButton compoundButton, boolean checked) {
        this.postOptions.setSharingDisabled(checked);
    }

    /**
     * The sharingDisabled argument is later read into sharingOptionEnabled, so it decides whether
     * the sharing row is shown, not the switch's state.
     */
    public static PostSettingsDialog newInstance(PostRequestOptionsDto postRequestOptionsDto, boolean pnSwitchEnabled, boolean subscriberOnlyEnabled, boolean sharingDisabled) {
        PostSettingsDialog postSettingsDialog = new PostSettingsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("postOptions", postRequestOptionsDto);
        bundle.putBoolean("subscriberOnlyEnabled", subscriberOnlyEnabled);
        bundle.putBoolean("sharingDisabled", sharingDisabled);
        bundle.putBoolean("pnSwitchEnabled", pnSwitchEnabled);
        postSettingsDialog.setArguments(bundle);
        return postSettingsDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.post_setting_dialog_layout, null);
        View pnSwitchContainer = inflate.findViewById(R.id.pnSwitchContainer);
        View exclusiveContainer = inflate.findViewById(R.id.exclusiveContainer);
        View sharingContainer = inflate.findViewById(R.id.sharingContainer);
        this.pnSwitch = (Switch) inflate.findViewById(R.id.post_settings_pn_switch);
        this.exclusiveSwitch = (Switch) inflate.findViewById(R.id.post_settings_exclusive_switch);
        this.sharingSwitch = (Switch) inflate.findViewById(R.id.post_settings_sharing_switch);
        // Remember the starting state so it can be restored if the dialog closes unsaved
        this.initialNotify = this.notify;
        this.initialSubscriberOnly = this.postOptions.getSubscriberOnly();
        this.initialSharingDisabled = this.postOptions.getSharingDisabled();
        this.pnSwitch.setChecked(this.initialNotify);
        builder.setView(inflate);
        this.saveButton = (DTextView) inflate.findViewById(R.id.save_button);
        this.closeButton = (DTextView) inflate.findViewById(R.id.close_button);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PostSettingsDialog.this.onSaveClicked(view);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PostSettingsDialog.this.onCloseClicked(view);
            }
        });
        // Visibility 8 is View.GONE and 0 is View.VISIBLE, so each row starts hidden and is shown
        // only when its flag is set.
        pnSwitchContainer.setVisibility(8);
        exclusiveContainer.setVisibility(8);
        sharingContainer.setVisibility(8);
        if (this.pnSwitchEnabled) {
            pnSwitchContainer.setVisibility(0);
        }
        if (this.subscriberOnlyEnabled) {
            exclusiveContainer.setVisibility(0);
        }
        if (this.sharingOptionEnabled) {
            sharingContainer.setVisibility(0);
        }
        // Switches are set before any listener is attached, so this setup writes nothing into
        // postOptions and does not lock the sharing switch even when subscriber-only is already
        // on.
        this.pnSwitch.setChecked(this.notify);
        this.exclusiveSwitch.setChecked(this.postOptions.getSubscriberOnly());
        this.sharingSwitch.setChecked(this.postOptions.getSharingDisabled());
        this.pnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PostSettingsDialog.this.onNotifyChanged(compoundButton, checked);
            }
        });
        this.exclusiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PostSettingsDialog.this.onSubscriberOnlyChanged(compoundButton, checked);
            }
        });
        this.sharingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PostSettingsDialog.this.onSharingDisabledChanged(compoundButton, checked);
            }
        });
        return builder.create();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DiscipleApplication.Companion.getApplication().appComponent.inject(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.postOptions = (PostRequestOptionsDto) arguments.getParcelable("postOptions");
            this.subscriberOnlyEnabled = arguments.getBoolean("subscriberOnlyEnabled");
            this.sharingOptionEnabled = arguments.getBoolean("sharingDisabled");
            this.pnSwitchEnabled = arguments.getBoolean("pnSwitchEnabled");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // getDialog() is the dialog that onCreateDialog has already created by this point, so the
        // window background can be set here.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_post_setting_dialog);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsaved changes are reverted through the switch listeners
        if (!this.saved) {
            // setChecked fires a listener only when the state really changes. For example, if
            // subscriber-only started false and the user turned it on, the switch goes back to
            // false here, and onSubscriberOnlyChanged writes false into postOptions and re-enables
            // the sharing switch.
            this.pnSwitch.setChecked(this.initialNotify);
            this.exclusiveSwitch.setChecked(this.initialSubscriberOnly);
            this.sharingSwitch.setChecked(this.initialSharingDisabled);
        }
        this.saved = false;
    }

    /**
     * Replaces any earlier listener; only the last one set receives onOptionsChanged.
     */
    public void setListener(PostSettingsListener postSettingsListener) {
        this.listener = postSettingsListener;
    }
}
