/*
 * Lists the analytics events with the name each is sent under, and for some the kind of resource
 * the event refers to.
 */
package uk.co.valroro.disciple.core.repository.analytics.model

/**
 * The events that AnalyticsEvents and the deep links send: value is the event's name on the server;
 * the video events (sent through the legacy tracking call) name the post as their resource.
 */
enum class EventType(val value: String, val resourceType: ResourceType = ResourceType.NONE) {
    /**
     * These cover opening the notifications list and its settings, changing settings, and each
     * outcome of the prompt that asks to enable notifications.
     */
    NOTIFICATIONNS_OPENED("notifications_opened"),
    NOTIFICATIONNS_SETTINGS_OPENED("notifications_settings_opened"),
    NOTIFICATIONNS_SETTINGS_CHANGED("notifications_settings_changed"),
    NOTIFICATIONNS_PROMPT_SHOWN("notifications_prompt_shown"),
    NOTIFICATIONNS_PROMPT_SNOOZED("notifications_prompt_snoozed"),
    NOTIFICATIONNS_PROMPT_AGREED("notifications_prompt_agreed"),
    NOTIFICATIONNS_PROMPT_NOT_ENABLED("notifications_prompt_not_enabled"),
    NOTIFICATIONNS_PROMPT_ENABLED("notifications_prompt_enabled"),
    /**
     * Search events record opening search and the taps on its hashtag, member and article results,
     * including the view-all links.
     */
    SEARCH_OPEN("search_open"),
    SEARCH_HASHTAG_CLICK("search_hashtag_click"),
    SEARCH_MEMBER_VIEW_ALL("search_member_view_all"),
    SEARCH_MEMBER_CLICK("search_member_click"),
    SEARCH_ARTICLE_VIEW_ALL("search_article_view_all"),
    SEARCH_ARTICLE_CLICK("search_article_click"),
    /**
     * Taps on the avatars and view-all links of the group admin list and the new members list.
     */
    LIST_GROUP_ADMIN_AVATAR_CLICK("list_group_admin_avatar_click"),
    LIST_GROUP_ADMIN_VIEW_ALL_CLICK("list_group_admin_view_all_click"),
    LIST_NEW_MEMBERS_AVATAR_CLICK("list_new_members_avatar_click"),
    LIST_NEW_MEMBERS_VIEW_ALL_CLICK("list_new_members_view_all_click"),
    /**
     * Sent when a folder is opened.
     */
    FOLDER_VIEW("folder_view"),
    /**
     * Only the three video events pass POST; all others take the NONE default, so a sender can
     * check resourceType to know whether a post id belongs with the event.
     */
    VIDEO_PLAY_START("video_play_start", ResourceType.POST),
    VIDEO_PLAY_ABORT("video_play_abort", ResourceType.POST),
    VIDEO_PLAY_FINISH("video_play_finish", ResourceType.POST);

    /**
     * The resource kinds with their server names; NONE is the default for events that refer to no
     * resource.
     */
    enum class ResourceType(val value: String) {
        NONE(""),
        POST("post")
    }
}
