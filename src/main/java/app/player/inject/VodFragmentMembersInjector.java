/*
 * Injects six dependencies into an existing ExoPlayerVODFragment2, as a Dagger MembersInjector.
 * The constructor stores the providers. injectMembers asks each one once, in constructor order,
 * and passes the value to a static setter that writes one field. The fragment is in another
 * package, so these fields are public. The Vod* setter names do not track the fields they write,
 * so each field is named at its setter.
 */
package app.player.inject;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.domain.player.ExoPlayerVODFragment2;

import app.analytics.events.TaplyticsHelper;
import app.api.cache.CacheStatus;
import app.haptics.ImageCallback;
import app.logging.LiveStreamLogger;
import app.posts.feed.PostsFeedService;

import app.client.core.data.source.repository.video.VideoRepository;

public final class VodFragmentMembersInjector implements MembersInjector<ExoPlayerVODFragment2> {
    private final Provider<ImageCallback> imageCallbackProvider;

    private final Provider<CacheStatus> cacheStatusProvider;

    private final Provider<LiveStreamLogger> liveStreamTrackerProvider;

    private final Provider<PostsFeedService> postServiceProvider;

    private final Provider<TaplyticsHelper> taplyticsHelperProvider;

    private final Provider<VideoRepository> videoRepositoryProvider;

    /**
     * Holds the providers without calling them; nothing is resolved until injectMembers.
     */
    public VodFragmentMembersInjector(Provider<ImageCallback> imageCallbackProvider, Provider<CacheStatus> cacheStatusProvider, Provider<LiveStreamLogger> liveStreamTrackerProvider, Provider<PostsFeedService> postServiceProvider, Provider<TaplyticsHelper> taplyticsHelperProvider, Provider<VideoRepository> videoRepositoryProvider) {
        this.imageCallbackProvider = imageCallbackProvider;
        this.cacheStatusProvider = cacheStatusProvider;
        this.liveStreamTrackerProvider = liveStreamTrackerProvider;
        this.postServiceProvider = postServiceProvider;
        this.taplyticsHelperProvider = taplyticsHelperProvider;
        this.videoRepositoryProvider = videoRepositoryProvider;
    }

    @Override
    public void injectMembers(ExoPlayerVODFragment2 instance) {
        // If a provider throws here, the fields already written stay set and the later ones are
        // left as they were. No value is checked for null before it is stored.
        injectVodNavigator(instance, imageCallbackProvider.get());
        injectVodPresenter(instance, cacheStatusProvider.get());
        injectVodTracker(instance, liveStreamTrackerProvider.get());
        injectVodRepository(instance, postServiceProvider.get());
        injectVodHelper(instance, taplyticsHelperProvider.get());
        injectVodListener(instance, videoRepositoryProvider.get());
    }

    /**
     * Method names here do not match their field names: this one fills heptic from an
     * ImageCallback, so search by field, not by method, when renaming.
     */
    public static void injectVodNavigator(ExoPlayerVODFragment2 instance, ImageCallback imageCallback) {
        instance.heptic = imageCallback;
    }

    /**
     * Despite its name this method sets localDataStorage, not a presenter.
     */
    public static void injectVodPresenter(ExoPlayerVODFragment2 instance, CacheStatus cacheStatus) {
        instance.localDataStorage = cacheStatus;
    }

    public static void injectVodTracker(ExoPlayerVODFragment2 instance, LiveStreamLogger liveStreamTracker) {
        // The LiveStreamLogger is stored in logger.
        instance.logger = liveStreamTracker;
    }

    public static void injectVodRepository(ExoPlayerVODFragment2 instance, PostsFeedService postService) {
        // The PostsFeedService fills postRepository.
        instance.postRepository = postService;
    }

    public static void injectVodHelper(ExoPlayerVODFragment2 instance, TaplyticsHelper taplyticsHelper) {
        // The TaplyticsHelper goes into taplyticsTracker.
        instance.taplyticsTracker = taplyticsHelper;
    }

    public static void injectVodListener(ExoPlayerVODFragment2 instance, VideoRepository videoRepository) {
        // The VideoRepository fills videoRepository, the last field written by injectMembers.
        instance.videoRepository = videoRepository;
    }
}
