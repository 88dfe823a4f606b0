/*
 * Builds, reposts and cancels one ongoing playback notification under the fixed id 650, with a
 * small and an expanded custom layout whose buttons send actions to MediaPlayerService3. State is
 * kept in static fields: the last built notification, the last title and album, and the artwork
 * URL with its decoded bitmap. postMediaNotification uses the cached bitmap when it matches the
 * requested URL. Otherwise it posts without artwork and starts loadArtworkThenShow on the main
 * thread. When the image arrives, loadArtworkThenShow stores it and calls postMediaNotification
 * again with the title and album saved at the end of the earlier post.
 */
package app.mediaplayer.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.RequestListener;

import app.image.glide.ImageLoader;

import uk.co.valroro.domain.livechat.CustomTypefaceSpan;
import uk.co.valroro.domain.music.player.service.MediaPlayerService3;
import uk.co.valroro.gifting4women.R;

/**
 * <p>
 * This class encapsulates functionality for creating, updating and canceling the media playback
 * notification.
 * </p>
 */

public class MusicNotifier
{

	/**
	 * Replaced on every post. The content-view setters below write into it, so they only work
	 * after it has been built.
	 */
	public static Notification currentNotification;

	public static String trackTitle = "";
	/**
	 * Read back by loadArtworkThenShow when it reposts after the artwork loads, so it must hold
	 * the values from the latest post.
	 */
	public static String albumName = "";
	/**
	 * Paired with artworkBitmap. The bitmap is reused only while this URL equals the requested one
	 * and the bitmap is non-null and not recycled.
	 */
	public static String artworkUrl = "";
	public static Bitmap artworkBitmap;


	public static Bitmap setArtworkBitmap(Bitmap artworkBitmap) {
		MusicNotifier.artworkBitmap = artworkBitmap;
		return artworkBitmap;
	}

	public static String setArtworkUrl(String artworkUrl) {
		MusicNotifier.artworkUrl = artworkUrl;
		return artworkUrl;
	}

	public static String getTrackTitle() {
		return trackTitle;
	}

	public static String getAlbumName() {
		return albumName;
	}


	/**
	 * Uses the same id 650 that postMediaNotification passes to notify, so it removes exactly that
	 * notification.
	 */
	public static void cancelNotification(Context con) {

		NotificationManager nm = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(650);

	}

	/**
	 * The boolean flags are captured so the repost keeps the same button and ticker setup. Title
	 * and album are not captured; they are read from the statics when the load finishes.
	 */
	public static void loadArtworkThenShow(final Context context, final String url, final boolean playingNow, final boolean hasRewind, final boolean hasFastForward, final boolean hasTicker, final boolean hasPlayPause)
	{
		ImageLoader.INSTANCE.preload(context, url, new RequestListener<Bitmap>() {
			@Override
			public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {

				// A failed load stores nothing and reposts nothing, so the notification stays
				// without artwork until the next post tries the load again.
				return false;
			}

			@Override
			public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

				// The bitmap and URL are stored before the repost so that postMediaNotification's
				// cache check matches and it takes the cached-bitmap branch instead of loading
				// again.
				setArtworkBitmap(resource);
				setArtworkUrl(url);

				MusicNotifier.postMediaNotification(
						context,
						MusicNotifier.getTrackTitle(),
						MusicNotifier.getAlbumName(),
						playingNow,
						url,
						hasRewind,
						hasFastForward,
						hasTicker,
						hasPlayPause,
						true

				);

				// Returning false lets the image library go on delivering the resource to its
				// target as usual.
				return false;
			}
		});
	}



	@TargetApi(16)
	public static void setBigContentView(RemoteViews big) {
		currentNotification.bigContentView = big;
	}
	public static void setContentView(RemoteViews big) {
		currentNotification.contentView = big;
	}



	public static void bindControlButton(RemoteViews notificationView, boolean enabled, int viewId, String action, Context context) {
		// Disabled buttons are drawn at 125 of 255 opacity, roughly half, and enabled ones fully
		// opaque.
		int alpha = enabled ? 255 : 125;

		notificationView.setBoolean(viewId, "setEnabled", enabled);
		notificationView.setInt(viewId, "setAlpha", alpha);

		Intent pi = new Intent(context, MediaPlayerService3.class).setAction(action);
		// Every button uses request code 0, but the intents differ by action, so each action gets
		// its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		notificationView.setOnClickPendingIntent(viewId, PendingIntent.getService(context, 0, pi, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Creates and shows a media playback notification which enables the user to pause / resume
	 * playback, interact with the player when it's "minimized" and return to the player when the
	 * notification is clicked.
	 */
	public static void postMediaNotification(final Context context, String trackTitle, String albumName, boolean playingNow, final String imageUrl, boolean hasRewind, boolean hasFastForward, boolean hasTicker, boolean hasPlayPause, boolean fromCache) {
		// Null title and album become empty strings, so the later equals and concatenation calls
		// need no null checks.
		if (trackTitle == null)
			trackTitle = "";

		if (albumName == null)
			albumName = "";

		final String _trackTitle = trackTitle;
		final String _albumName = albumName;

		int playDrawable = playingNow ? R.drawable.ic_play_music : R.drawable.ic_pause_music;

		// The ticker reads "title - album" when an album is present, for example "Song - Album",
		// and just the title otherwise.
		String trackTitleStr = _albumName != null && !_albumName.equals("") ? _trackTitle + " - " + _albumName: _trackTitle;

		// Build the notification, setting everything we want
		String NOTIFICATION_CHANNEL_ID = "channel-01";
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26. Creating one with an id that already exists is allowed,
		// so this runs on every post.
		if(Build.VERSION.SDK_INT >= 26) {
			// Create the NotificationChannel, only available on API 26+

			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_LOW);

			notificationManager.createNotificationChannel(notificationChannel);

		}

		NotificationCompat.Builder compat = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
		// An ongoing notification cannot be swiped away by the user; it is removed through
		// cancelNotification.
		compat.setOngoing(true);
		compat.setAutoCancel(false);
		compat.setSmallIcon(R.drawable.ref_music_mediaplayer_notification_icon);
		compat.setContentTitle(_trackTitle);
		compat.setContentText(_albumName);
		currentNotification = compat.build();

		if(hasTicker) {
			currentNotification.tickerText = trackTitleStr;
		} else {
			currentNotification.tickerText = null;
		}

		// Notification layouts
		RemoteViews smallNotification = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
		RemoteViews bigNotification = new RemoteViews(context.getPackageName(), R.layout.notification_layout_expanded);

		if (imageUrl != null) {
			if (!imageUrl.equals(artworkUrl) || artworkBitmap == null || artworkBitmap.isRecycled()) {
				// Dropped so a repost before the load finishes shows no stale artwork and loads again.
				artworkBitmap = null;

				// Sending the work to the main looper means the artwork load always starts on the
				// main thread, whatever thread posted the notification.
				Handler uiHandler = new Handler(Looper.getMainLooper());

				// Loads the artwork, the notification is posted again once it is ready
				uiHandler.post(new Runnable(){
					@Override
					public void run(){
						loadArtworkThenShow(context, imageUrl, playingNow, hasRewind, hasFastForward, hasTicker, hasPlayPause);
					}
				});
			} else {
				bigNotification.setImageViewBitmap(R.id.notification_image, artworkBitmap);
				smallNotification.setImageViewBitmap(R.id.notification_image, artworkBitmap);
			}
		}

		SpannableString s = new SpannableString(_trackTitle);
		s.setSpan(new CustomTypefaceSpan("", Typeface.DEFAULT_BOLD), 0, Math.max(0, s.length()-1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		bigNotification.setTextViewText(R.id.notification_track, s);
		bigNotification.setTextViewText(R.id.notification_album, _albumName);

		smallNotification.setTextViewText(R.id.notification_track, s);
		smallNotification.setTextViewText(R.id.notification_album, _albumName);

		//Notification Button PendingIntents
		bindControlButton(bigNotification, hasPlayPause, R.id.notification_play, MediaPlayerService3.Companion.getPlayPauseAction(), context);
		// The close button is always enabled, even when play/pause is not available.
		bindControlButton(bigNotification, true, R.id.notification_close, MediaPlayerService3.Companion.getCloseAction(), context);
		// Previous and next are enabled only when play/pause is enabled too.
		bindControlButton(bigNotification, hasPlayPause && hasRewind, R.id.notification_rewind, MediaPlayerService3.Companion.getPreviousAction(), context);
		bindControlButton(bigNotification, hasPlayPause && hasFastForward, R.id.notification_fastforward, MediaPlayerService3.Companion.getNextAction(), context);

		bindControlButton(smallNotification, true, R.id.notification_close, MediaPlayerService3.Companion.getCloseAction(), context);

		bigNotification.setImageViewResource(R.id.notification_play, playDrawable);
		bigNotification.setImageViewResource(R.id.notification_rewind, R.drawable.ic_rr);
		bigNotification.setImageViewResource(R.id.notification_fastforward, R.drawable.ic_ff);

		// Both views must be attached to currentNotification before notify, because notify sends
		// the notification as it is at that moment.
		setBigContentView(bigNotification);

		setContentView(smallNotification);

		// Notifying again with id 650 replaces the earlier notification rather than adding a
		// second one.
		notificationManager.notify(650, currentNotification);

		MusicNotifier.trackTitle = _trackTitle;
		MusicNotifier.albumName = _albumName;
		// The URL is recorded even while its bitmap is still loading. The null-bitmap check above
		// still forces a reload on a repost that comes before the load completes.
		MusicNotifier.artworkUrl = imageUrl;
	}

}
