/*
 * Dagger MembersInjector for ViewLiveStreamChatFragment with an empty injectMembers. The static
 * setters write the app repository, chat repository and regular and bold typefaces into fragment
 * fields.
 */
package app.livechat;

import android.graphics.Typeface;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.livechat.ViewLiveStreamChatFragment;

import app.chat.repository.ChatRepository;

public final class ViewLiveStreamChatFragmentInjector implements MembersInjector<ViewLiveStreamChatFragment> {
	@Override public void injectMembers(final ViewLiveStreamChatFragment instance) {
		// members are set through the static methods below
	}

	/**
	 * Stores the AppRepository in appRepository2, not in a field named appRepository.
	 */
	public static void setAppRepository(ViewLiveStreamChatFragment instance, AppRepository source) {
		instance.appRepository2 = source;
	}

	public static void setChatMessages(ViewLiveStreamChatFragment instance, ChatRepository source) {
		instance.chatRepository2 = source;
	}

	/**
	 * This setter and the bold one below both accept any Typeface, so only the caller's choice
	 * keeps regular and bold apart.
	 */
	public static void setChatTypefaceRegular(ViewLiveStreamChatFragment instance, Typeface source) {
		instance.typeface = source;
	}

	public static void setChatTypefaceBold(ViewLiveStreamChatFragment instance, Typeface source) {
		instance.typefaceBold = source;
	}
}
