/*
 * Sets ArtistLiveStreamChatFragment's chatView to the RecyclerView with id chat_view under the
 * given root. ButterKnife's Utils throws naming the field if that view is missing or of another
 * type.
 */
package uk.co.valroro.domain.livechat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.valroro.gifting4women.R;

/** Binds ArtistLiveStreamChatFragment's @BindView field from fragment_artist_livestream_chat. */
public final class ArtistLiveStreamChatFragment_ViewBinding implements Unbinder {
  public ArtistLiveStreamChatFragment_ViewBinding(ArtistLiveStreamChatFragment target, View source) {
    target.chatView = Utils.findRequiredViewAsType(source, R.id.chat_view, "field 'chatView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
