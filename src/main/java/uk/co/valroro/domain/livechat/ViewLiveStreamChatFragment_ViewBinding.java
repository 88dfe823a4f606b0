/*
 * Sets ViewLiveStreamChatFragment's chat list, comment overlay, input widget and comment layout
 * from the given root. Every lookup must succeed, or ButterKnife's Utils throws naming the field.
 */
package uk.co.valroro.domain.livechat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valroro.domain.input.MessageInputWidget;
import uk.co.valroro.gifting4women.R;

/** Binds ViewLiveStreamChatFragment's @BindView fields from fragment_view_livestream_chat. */
public final class ViewLiveStreamChatFragment_ViewBinding implements Unbinder {
  public ViewLiveStreamChatFragment_ViewBinding(ViewLiveStreamChatFragment target, View source) {
    target.chatView = Utils.findRequiredViewAsType(source, R.id.chatView, "field 'chatView'", RecyclerView.class);
    target.mWriteCommentOverlay = Utils.findRequiredView(source, R.id.writeCommentOverlay, "field 'mWriteCommentOverlay'");
    // The field name does not match the id; it binds the MessageInputWidget with id msg_input.
    target.mWriteComment = Utils.findRequiredViewAsType(source, R.id.msg_input, "field 'mWriteComment'", MessageInputWidget.class);
    target.mCommentLayout = Utils.findRequiredView(source, R.id.commentLayout, "field 'mCommentLayout'");
  }

  @Override
  public void unbind() {
  }
}
