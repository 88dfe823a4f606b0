package app.player.inject;

import dagger.MembersInjector;

import uk.co.valroro.domain.player.ExoPlayerVODFragment2;

import app.analytics.events.TaplyticsHelper;
import app.api.cache.CacheStatus;
import app.haptics.ImageCallback;
import app.logging.LiveStreamLogger;
import app.posts.feed.PostsFeedService;

import app.client.core.data.source.repository.video.VideoRepository;

public final class VodFragmentMembersInjector implements MembersInjector<ExoPlayerVODFragment2> {
    /**
     * Method names here do not match their field names: this one fills hapticFeedback from an
     * ImageCallback, so search by field, not by method, when renaming.
     */
    public static void injectVodNavigator(ExoPlayerVODFragment2 instance, ImageCallback imageCallback) {
        instance.hapticFeedback = imageCallback;
    }

    /**
     * Despite its name this method sets cacheStatus, not a presenter.
     */
    public static void injectVodPresenter(ExoPlayerVODFragment2 instance, CacheStatus cacheStatus) {
        instance.cacheStatus = cacheStatus;
    }

    /**
     * Sets the logger field from a LiveStreamLogger, despite the method name.
     */
    public static void injectVodTracker(ExoPlayerVODFragment2 instance, LiveStreamLogger liveStreamTracker) {
        instance.logger = liveStreamTracker;
    }

    /**
     * Stores a PostsFeedService in the postRepository field.
     */
    public static void injectVodRepository(ExoPlayerVODFragment2 instance, PostsFeedService postService) {
        instance.postRepository = postService;
    }

    /**
     * Stores the helper in taplyticsTracker, despite the method name.
     */
    public static void injectVodHelper(ExoPlayerVODFragment2 instance, TaplyticsHelper taplyticsHelper) {
        instance.taplyticsTracker = taplyticsHelper;
    }

    /**
     * Sets videoRepository, not a listener.
     */
    public static void injectVodListener(ExoPlayerVODFragment2 instance, VideoRepository videoRepository) {
        instance.videoRepository = videoRepository;
    }
}
