package app.livechat;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.domain.livechat.ViewLiveStreamFragment2;

import app.analytics.events.AnalyticsWrapper;
import app.groups.friends.GroupRepository;
import app.logging.LiveStreamLogger;

/**
 * Setter names differ from fields; match by parameter type.
 */
public final class ViewLiveStreamFragmentInjector implements MembersInjector<ViewLiveStreamFragment2> {
	@Override
	public void injectMembers(final ViewLiveStreamFragment2 instance) {
		// members are set through the static methods below
	}

	public static void setStreamState(ViewLiveStreamFragment2 instance, GroupRepository source) {
		instance.groupRepository = source;
	}

	public static void setLiveStreamRepository(ViewLiveStreamFragment2 instance, LiveStreamRepository2 source) {
		instance.liveStreamRepository2 = source;
	}

	/**
	 * Stores the AnalyticsWrapper in prefs.
	 */
	public static void setStreamRepository(ViewLiveStreamFragment2 instance, AnalyticsWrapper source) {
		instance.setPrefs$gifting4women(source); // prefs is an internal Kotlin property: Java sees only its module-named setter
	}

	/**
	 * Meant to store the LiveStreamLogger in streamListener, which Java cannot reach (see below).
	 */
	public static void setStreamPresenter(ViewLiveStreamFragment2 instance, LiveStreamLogger source) {
		// Not set: ViewLiveStreamFragment2.streamListener is a private Kotlin property with no setter (and no @Inject), so Java cannot assign it.
	}
}
