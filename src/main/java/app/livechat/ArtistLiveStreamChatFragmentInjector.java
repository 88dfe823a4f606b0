/*
 * Dagger MembersInjector for ArtistLiveStreamChatFragment with an empty injectMembers. The static
 * setters supply the account service, chat and subscription repositories, the app repository and
 * two typefaces, each written directly into its own fragment field.
 */
package app.livechat;

import android.graphics.Typeface;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.livechat.ArtistLiveStreamChatFragment;

import account.auth.AccountService2;
import app.chat.repository.ChatRepository;
import app.subscription.SubscriptionRepository;

public final class ArtistLiveStreamChatFragmentInjector implements MembersInjector<ArtistLiveStreamChatFragment> {
	@Override public void injectMembers(final ArtistLiveStreamChatFragment instance) {
		// members are set through the static methods below
	}

	/**
	 * Takes an AccountService2 and stores it in accountRepository.
	 */
	public static void setChatState(ArtistLiveStreamChatFragment instance, AccountService2 source) {
		instance.accountRepository = source;
	}

	/**
	 * Writes to chatRepository2.
	 */
	public static void setChatMessages(ArtistLiveStreamChatFragment instance, ChatRepository source) {
		instance.chatRepository2 = source;
	}

	public static void setChatUser(ArtistLiveStreamChatFragment instance, SubscriptionRepository source) {
		instance.subscriptionRepository = source;
	}

	public static void setAppRepository(ArtistLiveStreamChatFragment instance, AppRepository source) {
		instance.appRepository = source;
	}

	/**
	 * Both typeface setters take a plain Typeface. Passing the bold face here would still compile,
	 * so callers must keep regular for typeface and bold for typefaceBold.
	 */
	public static void setChatTypefaceRegular(ArtistLiveStreamChatFragment instance, Typeface source) {
		instance.typeface = source;
	}

	public static void setChatTypefaceBold(ArtistLiveStreamChatFragment instance, Typeface source) {
		instance.typefaceBold = source;
	}
}
