/*
 * Declares one void inject overload per target class, spanning activity, fragment, dialog,
 * adapter, view holder and other classes, each taking an already constructed object whose members
 * are filled in place. Because every method shares the name inject, Java chooses the overload at
 * compile time from the argument's declared type, not its runtime class. Nothing is returned, so a
 * caller keeps using the same instance it passed in. Overloads differ only in parameter type, so
 * two entries for the same class would not compile.
 */
package app.di.component;

import uk.co.valroro.activity.InvisibleLogoutActivityHelper;
import uk.co.valroro.activity.MagicLinkCodeActivity;
import uk.co.valroro.activity.MagicLinkEmailActivity;
import uk.co.valroro.activity.MainActivity;
import uk.co.valroro.activity.PasswordresetActivity;
import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.analytics.AnalyticsEventsFacade;
import uk.co.valroro.analytics.AnalyticsService;
import uk.co.valroro.api.MessageServiceInstantiate;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.dialog.BandwidthDialogFragment;
import uk.co.valroro.dialog.DiscipleDialogFragment;
import uk.co.valroro.domain.account.EditAccountActivity;
import uk.co.valroro.domain.account.UpdateAccountActivity;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
import uk.co.valroro.domain.article.ArticleFragment;
import uk.co.valroro.domain.events.EventListFragment;
import uk.co.valroro.domain.events.EventViewFragment;
import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment;
import uk.co.valroro.domain.giphy.GiphyActivity;
import uk.co.valroro.domain.groupInfo.GroupInfoFragment;
import uk.co.valroro.domain.groups.GroupsFragment;
import uk.co.valroro.domain.groupselect.SelectGroupActivity;
import uk.co.valroro.domain.invite.InviteFragment;
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;
import uk.co.valroro.domain.livechat.ArtistLiveStreamChatFragment;
import uk.co.valroro.domain.livechat.ExoPlayerFragment2;
import uk.co.valroro.domain.livechat.ViewLiveStreamChatFragment;
import uk.co.valroro.domain.livechat.ViewLiveStreamFragment2;
import uk.co.valroro.domain.members.MembersFragment;
import uk.co.valroro.domain.messages.ChatFragment2;
import uk.co.valroro.domain.messages.ConversationCreateFragment;
import uk.co.valroro.domain.messages.ConversationsFragment;
import uk.co.valroro.domain.music.albums.MusicAlbumsFragment;
import uk.co.valroro.domain.music.player.service.MediaPlayerService3;
import uk.co.valroro.domain.music.trackview.MusicTrackFragment;
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment;
import uk.co.valroro.domain.paywall.PayWallActivityV2;
import uk.co.valroro.domain.paywall.PrePayWallActivity;
import uk.co.valroro.domain.player.ExoPlayerVODFragment2;
import uk.co.valroro.domain.post.CommentsFragmentV2;
import uk.co.valroro.domain.register.RegisterUserActivity;
import uk.co.valroro.domain.search.SearchArticlesFragment;
import uk.co.valroro.domain.search.SearchFragment;
import uk.co.valroro.domain.search.SearchMembersFragment;
import uk.co.valroro.domain.settings.NotificationSettingsFragment;
import uk.co.valroro.domain.settings.UserSettingsFragment2;
import uk.co.valroro.domain.settings.email.EmailsSettingsFragment;
import uk.co.valroro.domain.video.MediaViewActivity2;
import uk.co.valroro.domain.video.VideoPlayerFragment2;
import uk.co.valroro.domain.wall.WallFragmentV2;
import uk.co.valroro.domain.wall.account.AccountWallFragmentV2;
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment;
import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment;
import uk.co.valroro.domain.webview.WebViewFragment;
import uk.co.valroro.domain.welcome.OnboardingWebActvity;
import uk.co.valroro.domain.welcome.TermsPolicyActivity;
import uk.co.valroro.domain.welcome.WelcomeImageActivity;
import uk.co.valroro.domain.welcome.WelcomeVideoActivity;
import uk.co.valroro.fragment.MenuFragment;
import uk.co.valroro.gcm.GcmReceiverNew;

import app.adapter.MenuAdapter;
import adapter.immersive.PostPagerAdapter;
import adapter.immersive.VerticalPostContentAdapter;
import app.analytics.events.InviteTracker2;
import app.di.FacebookEventLogger;
import app.dialog.PostSettingsDialog;
import app.dialog.PurchaseDialog;
import uk.co.valroro.domain.paywall.PurchaseActivityV2;
import app.dialog.UpgradeDialogFragment;
import app.account.settings.AvatarPicker;
import app.comment.ui.AddCommentsFragment;
import app.comment.StickerPackDetailsDialog;
import app.friends.FriendsListFragment;
import app.dialog.MediaPickerDialog;
import app.mention.view.FriendMentionFragment;
import app.mention.view.HashtagMentionFragment;
import app.paywall.NoSubscriptionDialog;
import app.dialog2.ActivityNavigationHandler;
import app.dialog2.DeepLinkNavigator;
import app.home.HomeActivity;
import app.home.NavigationHelper;
import app.location.LocationTracker;
import app.network.NetworkUtils;
import app.net.redirect.RedirectHeadRequest;
import app.ui.fragment.BaseSearchFragment;
import app.search.controller.SearchController;
import app.changeemail.ChangeEmailDialogFragment;
import app.inject.settings.notifications.ChangeNameDialogFragment;
import app.actionbar.ShareUrlHolder;
import app.ui.fragment.BaseFragment;

/**
 * Injects dependencies into the app's activities, fragments, services and helpers.
 */
public interface ComponentInjector {

    void inject(DiscipleApplication target);

    /**
     * A null literal argument fits every overload and fails to compile as ambiguous; a null held
     * in a typed variable compiles against that type's overload.
     */
    void inject(MainActivity target);

    void inject(SelectGroupActivity target);

    void inject(StartupActivity target);

    void inject(HomeActivity target);

    /**
     * InviteTracker2 is also the type whose appRepository and configurationService fields
     * EventsSourceMembersInjector assigns through static setters.
     */
    void inject(InviteTracker2 target);

    void inject(AnalyticsService target);

    void inject(GcmReceiverNew target);

    void inject(InvisibleLogoutActivityHelper target);

    void inject(PayWallActivityV2 target);

    void inject(UpdateAccountActivity target);

    void inject(EditAccountActivity target);

    void inject(SearchFragment target);

    /**
     * When both a class and one of its supertypes have an overload, the call binds to the most
     * specific parameter type the argument's declared type fits, so a subclass held in a supertype
     * variable reaches the supertype's overload.
     */
    void inject(BaseSearchFragment target);

    void inject(GroupInfoFragment target);

    void inject(ActivityNavigationHandler target);

    void inject(WallFragmentV2 target);

    void inject(AccountWallFragmentV2 target);

    void inject(PostOnWallFragment target);

    void inject(CommentsFragmentV2 target);

    void inject(AddCommentsFragment target);

    void inject(SearchMembersFragment target);

    void inject(SearchArticlesFragment target);

    void inject(GroupsFragment target);

    void inject(MembersFragment target);

    void inject(ConversationsFragment target);

    void inject(ConversationCreateFragment target);

    void inject(ChatFragment2 target);

    void inject(FriendsListFragment target);

    void inject(FriendsPagerFragment target);

    void inject(EventListFragment target);

    void inject(EventViewFragment target);

    void inject(VideoPlayerFragment2 target);

    void inject(GiphyActivity target);

    void inject(PostSettingsDialog target);

    void inject(UserSettingsFragment2 target);

    void inject(EmailsSettingsFragment target);

    void inject(NotificationSettingsFragment target);

    void inject(RegisterUserActivity target);

    /**
     * Non-UI classes are targets too; the declared parameter type alone decides which objects each
     * overload accepts.
     */
    void inject(NetworkUtils target);

    void inject(AvatarPicker target);

    void inject(InviteFragment target);

    void inject(WelcomeImageActivity target);

    void inject(WelcomeVideoActivity target);

    void inject(OnboardingWebActvity target);

    void inject(NotificationCentreFragment target);

    void inject(TermsPolicyActivity target);

    void inject(WebViewFragment target);

    void inject(MessageServiceInstantiate target);

    void inject(PrePayWallActivity target);

    /**
     * Overload choice depends only on the resolved parameter type, not on where its import sits
     * among the others.
     */
    void inject(PurchaseActivityV2 target);

    void inject(PurchaseDialog target);

    void inject(PasswordresetActivity target);

    void inject(MagicLinkEmailActivity target);

    void inject(MagicLinkCodeActivity target);

    void inject(MenuFragment target);

    void inject(MediaViewActivity2 target);

    void inject(ViewLiveStreamFragment2 target);

    void inject(ExoPlayerFragment2 target);

    void inject(ExoPlayerVODFragment2 target);

    void inject(ViewLiveStreamChatFragment target);

    void inject(ArtistBroadcastActivity2 target);

    void inject(ArtistLiveStreamChatFragment target);

    void inject(RedirectHeadRequest target);

    /**
     * An argument declared only as a framework class such as Fragment or DialogFragment fits none
     * of these app-class overloads and will not compile; it must be held as its listed type.
     */
    void inject(BandwidthDialogFragment target);

    void inject(MusicAlbumsFragment target);

    void inject(MusicTrackFragment target);

    void inject(MediaPlayerService3 target);

    void inject(ChangeNameDialogFragment target);

    void inject(DiscipleDialogFragment target);

    void inject(ArchiveFolderFragment target);

    void inject(LocationTracker target);

    void inject(StickerPackDetailsDialog target);

    void inject(ArticleFragment target);

    void inject(MenuAdapter target);

    /**
     * Parameter names from here on differ from target, which has no effect on callers or on
     * overload choice.
     */
    void inject(AnalyticsEventsFacade analyticsEventsFacade);

    void inject(FriendMentionFragment friendMentionFragment);

    void inject(HashtagMentionFragment fragment);

    void inject(NoSubscriptionDialog noSubscriptionDialog);

    /**
     * Nested holder classes are named through their outer class, and each is matched by its own
     * overload rather than by one for the outer adapter.
     */
    void inject(VerticalPostContentAdapter.PaywallHolder paywallHolder);

    void inject(VerticalPostContentAdapter.WebHolder webHolder);

    void inject(DeepLinkNavigator deepLinkNavigator);

    /**
     * Declared as the concrete SearchController class, so its subclasses bind here unless given
     * their own overload.
     */
    void inject(SearchController controller);

    void inject(MediaPickerDialog target);

    void inject(FacebookEventLogger facebookEventLogger);

    void inject(ChangeEmailDialogFragment changeEmailDialogFragment);

    void inject(PostPagerAdapter postPagerAdapter);

    /**
     * A broad parameter type: any argument declared as a BaseFragment subclass with no closer
     * overload binds here. If an argument's type is a subtype of two listed types neither of which
     * extends the other, the call is ambiguous and fails to compile until the argument is cast.
     */
    void inject(BaseFragment fragment);

    void inject(WallPagerImmersiveFragment wallPagerImmersiveFragment);

    void inject(NavigationHelper navigationHelper);

    void inject(UpgradeDialogFragment upgradeDialogFragment);

    /**
     * Adding an overload for a more specific type silently redirects existing calls whose
     * argument's declared type matches it, so check callers of broader overloads such as the
     * BaseFragment one when extending this list.
     */
    void inject(ShareUrlHolder holder);

}
