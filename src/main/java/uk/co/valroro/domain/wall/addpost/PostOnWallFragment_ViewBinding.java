/*
 * Sets PostOnWallFragment's view fields from a root view, with one lookup by id per field. All the
 * work happens in the constructor: each Utils lookup finds the view under source, and the typed
 * variant also casts it to the field's type, so every field is set as soon as the binding object
 * exists.
 */
package uk.co.valroro.domain.wall.addpost;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import app.widget.MentionEditText;
import uk.co.valroro.gifting4women.R;

/**
 * Binds PostOnWallFragment's @BindView fields from popup_newpost (what ButterKnife's generated
 * binding did; ButterKnife.bind in BaseFragment looks this class up by name).
 */
public final class PostOnWallFragment_ViewBinding implements Unbinder {
  /**
   * A missing id or a view of the wrong type throws an exception naming the field, e.g. "field
   * 'pic'", so every id here must exist in the layout that source was inflated from. Fields are
   * assigned in this order, so a failure leaves the fields after it unset.
   */
  public PostOnWallFragment_ViewBinding(PostOnWallFragment target, View source) {
    target.postMessageText = Utils.findRequiredViewAsType(source, R.id.post_content, "field 'postMessageText'", MentionEditText.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.post_media_image_loader, "field 'pic'", ImageView.class);
    target.linkPreview = Utils.findRequiredViewAsType(source, R.id.preview_card, "field 'linkPreview'", LinearLayout.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", RecyclerView.class);
    target.addFromCamera = Utils.findRequiredViewAsType(source, R.id.add_from_camera, "field 'addFromCamera'", ImageView.class);
    target.addFromGallery = Utils.findRequiredViewAsType(source, R.id.add_from_gallery, "field 'addFromGallery'", ImageView.class);
    // content, addGifButton, goLiveButton, groupArrow, viewContainer, cogwheelButton and
    // postSettingsButton use findRequiredView without a cast, so any view type satisfies them.
    target.content = Utils.findRequiredView(source, R.id.content_container, "field 'content'");
    target.addGifButton = Utils.findRequiredView(source, R.id.add_gif_button, "field 'addGifButton'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CircleProgressBar.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", RelativeLayout.class);
    target.goLiveButton = Utils.findRequiredView(source, R.id.go_live, "field 'goLiveButton'");
    target.groupName = Utils.findRequiredViewAsType(source, R.id.wall_name, "field 'groupName'", TextView.class);
    target.groupArrow = Utils.findRequiredView(source, R.id.arrow_icon, "field 'groupArrow'");
    target.bottomActionWrap = Utils.findRequiredViewAsType(source, R.id.bottom_action_wrap, "field 'bottomActionWrap'", ViewGroup.class);
    target.viewContainer = Utils.findRequiredView(source, R.id.view_container, "field 'viewContainer'");
    target.cogwheelButton = Utils.findRequiredView(source, R.id.cogwheel_button, "field 'cogwheelButton'");
    target.postSettingsButton = Utils.findRequiredView(source, R.id.post_settings, "field 'postSettingsButton'");
  }

  /**
   * Leaves the bound fields as they are; nothing is cleared on unbind.
   */
  @Override
  public void unbind() {
  }
}
