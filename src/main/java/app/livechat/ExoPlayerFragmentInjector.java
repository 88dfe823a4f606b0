/*
 * Dagger MembersInjector for ExoPlayerFragment2 whose injectMembers does nothing. The seven static
 * setters each assign one collaborator: account service, logger, subscription and app
 * repositories, analytics wrapper, live-stream repository and a Context.
 */
package app.livechat;

import android.content.Context;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.domain.livechat.ExoPlayerFragment2;

import account.auth.AccountService2;
import app.analytics.events.AnalyticsWrapper;
import app.logging.LiveStreamLogger;
import app.subscription.SubscriptionRepository;

public final class ExoPlayerFragmentInjector implements MembersInjector<ExoPlayerFragment2> {
	@Override public void injectMembers(final ExoPlayerFragment2 instance) {
		// members are set through the static methods below
	}

	/**
	 * Takes an AccountService2 and stores it in accountRepository.
	 */
	public static void setPlayerState(ExoPlayerFragment2 instance, AccountService2 source) {
		instance.accountRepository = source;
	}

	/**
	 * Stores the LiveStreamLogger in selsaTiaLogger.
	 */
	public static void setPlayerPresenter(ExoPlayerFragment2 instance, LiveStreamLogger source) {
		instance.selsaTiaLogger = source;
	}

	public static void setPlayerUser(ExoPlayerFragment2 instance, SubscriptionRepository source) {
		instance.subscriptionRepository = source;
	}

	/**
	 * Takes an AnalyticsWrapper and stores it in appSettings, not in a repository field.
	 */
	public static void setPlayerRepository(ExoPlayerFragment2 instance, AnalyticsWrapper source) {
		instance.appSettings = source;
	}

	public static void setAppRepository(ExoPlayerFragment2 instance, AppRepository source) {
		instance.appRepository = source;
	}

	public static void setLiveStreamRepository(ExoPlayerFragment2 instance, LiveStreamRepository2 source) {
		instance.liveStreamRepository = source;
	}

	/**
	 * Writes the given Context into appContext as-is. Whether it is an application or an activity
	 * context depends on the caller.
	 */
	public static void setContext(ExoPlayerFragment2 instance, Context source) {
		instance.appContext = source;
	}
}
