// Stand-in for Toro's Container (im.ene.toro3:toro 3.7.0 is not served): a RecyclerView that plays the
// first attached ToroPlayer row (by player order) that wants to play once scrolling settles, pauses the
// others, and releases rows as they leave the list.
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import im.ene.toro.ToroPlayer;

/**
 * Plays the lowest player order among rows that want to play and keeps no positions for rows that
 * leave, unlike Toro's Container, which chooses through a PlayerSelector and can keep positions
 * through a CacheManager.
 */
public class Container extends RecyclerView {
  private final Set<ToroPlayer> initialized = new HashSet<>();

  public Container(@NonNull Context context) {
    this(context, null);
  }

  public Container(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
      @Override
      public void onChildViewAttachedToWindow(@NonNull View view) {
        post(Container.this::dispatchUpdate);
      }

      @Override
      public void onChildViewDetachedFromWindow(@NonNull View view) {
        ViewHolder holder = getChildViewHolder(view);
        if (holder instanceof ToroPlayer) {
          ToroPlayer player = (ToroPlayer) holder;
          player.pause();
          player.release();
          initialized.remove(player);
        }
      }
    });
  }

  @Override
  public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state == SCROLL_STATE_IDLE) dispatchUpdate();
  }

  private void dispatchUpdate() {
    List<ToroPlayer> players = new ArrayList<>();
    for (int i = 0; i < getChildCount(); i++) {
      ViewHolder holder = getChildViewHolder(getChildAt(i));
      if (holder instanceof ToroPlayer) players.add((ToroPlayer) holder);
    }
    ToroPlayer chosen = null;
    for (ToroPlayer player : players) {
      player.onSettled(this);
      if (player.wantsToPlay() && (chosen == null || player.getPlayerOrder() < chosen.getPlayerOrder())) {
        chosen = player;
      }
    }
    for (ToroPlayer player : players) {
      if (player != chosen && player.isPlaying()) player.pause();
    }
    if (chosen != null) {
      if (initialized.add(chosen)) chosen.initialize(this, chosen.getCurrentPlaybackInfo());
      chosen.play();
    }
  }
}
