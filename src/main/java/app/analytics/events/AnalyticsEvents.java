/*
 * Builds analytics events for notification settings and prompts, search, list clicks, folder views
 * and video playback, and hands them to the injected repository; created-content counters go to
 * the sink and session ending goes to the session helper. Most builders put a string map into an
 * EventDto along with an empty string, the current time in milliseconds and the event type's
 * value, then send it either through sendEvent with an id or through
 * repository.sendEventWithoutId. Both of those send paths append the constant 21518 and the
 * device's SDK level, each as a string, while the video methods use repository.sendAnalyticsEvent
 * with bracketed metadata keys instead.
 */
package app.analytics.events;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.analytics.model.EventType;
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto;

public class AnalyticsEvents {

    /**
     * Public and set only by the constructor; analytics is read only by trackCreatedContent and
     * session only by endSession, and no method checks either for null.
     */
    public AnalyticsSink analytics;
    public TaplyticsHelper session;

    /**
     * Every method except trackCreatedContent and endSession sends through this repository, so it
     * must be set before any of those track calls.
     */
    public AnalyticsRepository repository;

    /**
     * Only GIF and Meme change a counter in trackCreatedContent; the other constants are accepted
     * and ignored.
     */
    public enum CreatedContentType {
        None,
        GIF,
        Meme,
        Photo,
        Video,
        Sticker,
    }

    /**
     * The constructor argument is the exact string trackListClick sends under feed_type, so GROUP
     * sends "group".
     */
    public enum FeedType2 {
        ACTIVITY_FEED("activity-feed"),
        GROUP("group");
        private String value;

        FeedType2(String value) {
            this.value = value;
        }
    }

    /**
     * value is sent as the location parameter by trackListClick, so SEE_ALL becomes "see-all".
     */
    public enum ListSection {
        FEED("feed"), MORE_INFO("more-info"), SEE_ALL("see-all");
        private String value;

        ListSection(String value) {
            this.value = value;
        }
    }

    public AnalyticsEvents(AnalyticsSink trackerIn, TaplyticsHelper sessionIn, AnalyticsRepository repository) {
        analytics = trackerIn;
        session = sessionIn;
        this.repository = repository;
    }

    public void trackNotificationSettingsOpened() {

        // Notification events put the "android" marker under the key named key, while
        // trackListClick puts the same marker under type.
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("key", "android");

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_SETTINGS_OPENED.getValue());
        // A fresh random UUID per call gives each settings event its own id, whereas the prompt
        // methods below reuse whatever id the caller passes.
        String id = UUID.randomUUID().toString();
        sendEvent(id, event);
    }

    public void trackNotificationSettingsChanged(boolean enabled) {

        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("key", "android");
        // Boolean.toString yields "true" or "false", so status is always one of those two strings.
        generalParams.put("status", Boolean.toString(enabled));
        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_SETTINGS_CHANGED.getValue());
        String id = UUID.randomUUID().toString();
        sendEvent(id, event);
    }

    /**
     * The caller supplies the event id and it is passed on unchanged; no UUID is generated here.
     */
    public void trackNotificationPromptShown(String id) {

        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("key", "android");

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_PROMPT_SHOWN.getValue());

        sendEvent(id, event);
    }

    public void trackNotificationPromptSnoozed(String id) {

        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("key", "android");

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_PROMPT_SNOOZED.getValue());

        sendEvent(id, event);
    }

    public void trackNotificationPromptAgreed(String id) {

        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("key", "android");

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_PROMPT_AGREED.getValue());

        sendEvent(id, event);
    }

    public void trackNotificationPromptNotEnabled(String id) {
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("key", "android");

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_PROMPT_NOT_ENABLED.getValue());
        sendEvent(id, event);
    }

    public void trackNotificationPromptEnabled(String id) {
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("key", "android");
        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.NOTIFICATIONNS_PROMPT_ENABLED.getValue());
        sendEvent(id, event);
    }

    /*        ********SEARCH****************
     */
    public void trackSearchOpen(String id) {
        // Search-open carries no parameters, so a new empty map is sent.
        EventDto event = new EventDto(
                "",
                new HashMap<String, String>(),
                System.currentTimeMillis(),
                EventType.SEARCH_OPEN.getValue());
        sendEvent(id, event);
    }

    public void trackSearchHashtagClick(String id, String query, String hashtag) {
        Map<String, String> generalParams = new HashMap<>();
        // HashMap accepts null values, so a null query or hashtag is stored as a null entry rather
        // than rejected here.
        generalParams.put("query", query);
        generalParams.put("hashtag", hashtag);

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.SEARCH_HASHTAG_CLICK.getValue());
        sendEvent(id, event);
    }

    /**
     * Takes query before userId, the reverse of trackSearchMemberClick, so positional callers must
     * check which method they call.
     */
    public void trackSearchMemberViewAll(String id, String query, String userId) {
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("user_id", userId);
        generalParams.put("query", query);

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.SEARCH_MEMBER_VIEW_ALL.getValue());
        sendEvent(id, event);
    }

    public void trackSearchMemberClick(String id, String userId, String query) {
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("user_id", userId);
        generalParams.put("query", query);

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.SEARCH_MEMBER_CLICK.getValue());
        sendEvent(id, event);
    }

    /**
     * Same argument order as trackSearchMemberViewAll, query then articleId, unlike
     * trackSearchArticleClick.
     */
    public void trackSearchArticleViewAll(String id, String query, String articleId) {
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("article_id", articleId);
        generalParams.put("query", query);

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.SEARCH_ARTICLE_VIEW_ALL.getValue());
        sendEvent(id, event);
    }

    public void trackSearchArticleClick(String id, String articleId, String query) {
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("article_id", articleId);
        generalParams.put("query", query);

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.SEARCH_ARTICLE_CLICK.getValue());
        sendEvent(id, event);
    }

    public void trackGroupAdminAvatarClick(FeedType2 feedType, ListSection section) {
        trackListClick(EventType.LIST_GROUP_ADMIN_AVATAR_CLICK, feedType, section);
    }

    public void trackGroupAdminViewAllClick(FeedType2 feedType, ListSection section) {
        trackListClick(EventType.LIST_GROUP_ADMIN_VIEW_ALL_CLICK, feedType, section);
    }

    public void trackNewMembersAvatarClick(FeedType2 feedType, ListSection section) {
        trackListClick(EventType.LIST_NEW_MEMBERS_AVATAR_CLICK, feedType, section);
    }

    public void trackNewMembersViewAllClick(FeedType2 feedType, ListSection section) {
        trackListClick(EventType.LIST_NEW_MEMBERS_VIEW_ALL_CLICK, feedType, section);
    }

    /**
     * Shared by the four list-click methods above; it reads the enums' private value fields
     * directly, which Java allows inside the enclosing class, and a null feedType or section
     * throws NullPointerException at that read.
     */
    public final void trackListClick(EventType type, FeedType2 feedType, ListSection section) {
        Map<String, String> generalParams = new HashMap<>();
        generalParams.put("feed_type", feedType.value);
        generalParams.put("type", "android");
        generalParams.put("location", section.value);

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                type.getValue());
        // Unlike sendEvent this path passes no id, so list clicks carry neither a caller-supplied
        // nor a generated id into the repository.
        repository.sendEventWithoutId(event, Integer.toString(21518), Integer.toString(Build.VERSION.SDK_INT));
    }

    public void trackFolderView(Long folderId) {
        Map<String, String> generalParams = new HashMap<>();
        // Unboxing folderId means a null argument throws NullPointerException before any event is
        // built.
        generalParams.put("folder_id", Long.toString(folderId.longValue()));

        EventDto event = new EventDto(
                "",
                generalParams,
                System.currentTimeMillis(),
                EventType.FOLDER_VIEW.getValue());
        repository.sendEventWithoutId(event, Integer.toString(21518), Integer.toString(Build.VERSION.SDK_INT));
    }

    /**
     * Single send path for id-carrying events; final so subclasses cannot alter the extra
     * arguments, which are the constant 21518 and Build.VERSION.SDK_INT, both converted to
     * strings.
     */
    public final void sendEvent(String id, EventDto event) {
        repository.sendEvent(id, event, Integer.toString(21518), Integer.toString(Build.VERSION.SDK_INT));
    }

    /*        ********SESSIONS****************
     */
    public void endSession() {
        session.endSession();
    }

    public void trackCreatedContent(CreatedContentType type) {
        // Switching on a null type throws NullPointerException; None, Photo, Video and Sticker
        // fall to default and record nothing.
        switch (type) {
            case GIF:
                // Each call adds exactly one to the named counter.
                analytics.incrementCounter("Total GIFs Posted", 1);
                break;
            case Meme:
                analytics.incrementCounter("Total Memes Created", 1);
                break;
            default:
                break;
        }
    }

    public void trackVideoPlayStart(Long postId, long videoId, long intendedVideoId, boolean preroll) {
        Map<String, String> metadata = new HashMap<>();
        // postId is unboxed for the comparison, so null throws; a negative id such as -1 leaves
        // out metadata[post_id] but "-1" is still passed as the repository's second argument.
        if (postId >= 0) {
            metadata.put("metadata[post_id]", String.valueOf(postId));
        }
        metadata.put("metadata[video_id]", String.valueOf(videoId));
        metadata.put("metadata[intended_video_id]", String.valueOf(intendedVideoId));
        metadata.put("metadata[preroll]", String.valueOf(preroll));
        // event_source is a fixed capitalised "Android" here, unlike the lower-case "android" used
        // by the EventDto-based events.
        metadata.put("metadata[event_source]", "Android");
        repository.sendAnalyticsEvent(
                EventType.VIDEO_PLAY_START,
                String.valueOf(postId),
                metadata
        );
    }

    /**
     * Same metadata as trackVideoPlayStart plus abort_time, stored as the decimal string of
     * abortTime.
     */
    public void trackVideoPlayAbort(Long postId, long videoId, long intendedVideoId, boolean preroll, long abortTime) {
        Map<String, String> metadata = new HashMap<>();
        if (postId >= 0) {
            metadata.put("metadata[post_id]", String.valueOf(postId));
        }
        metadata.put("metadata[video_id]", String.valueOf(videoId));
        metadata.put("metadata[intended_video_id]", String.valueOf(intendedVideoId));
        metadata.put("metadata[preroll]", String.valueOf(preroll));
        metadata.put("metadata[event_source]", "Android");
        metadata.put("metadata[abort_time]", String.valueOf(abortTime));
        repository.sendAnalyticsEvent(
                EventType.VIDEO_PLAY_ABORT,
                String.valueOf(postId),
                metadata
        );
    }

    /**
     * Identical metadata to trackVideoPlayStart; only the event type differs.
     */
    public void trackVideoPlayFinish(Long postId, long videoId, long intendedVideoId, boolean preroll) {
        Map<String, String> metadata = new HashMap<>();
        if (postId >= 0) {
            metadata.put("metadata[post_id]", String.valueOf(postId));
        }
        metadata.put("metadata[video_id]", String.valueOf(videoId));
        metadata.put("metadata[intended_video_id]", String.valueOf(intendedVideoId));
        metadata.put("metadata[preroll]", String.valueOf(preroll));
        metadata.put("metadata[event_source]", "Android");
        repository.sendAnalyticsEvent(
                EventType.VIDEO_PLAY_FINISH,
                String.valueOf(postId),
                metadata
        );
    }

}
