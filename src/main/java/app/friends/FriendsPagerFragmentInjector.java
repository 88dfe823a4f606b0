/*
 * Dagger MembersInjector for FriendsPagerFragment with an empty injectMembers. The three static
 * setters each assign one repository (friend account, friend requests, friends-and-followings) to
 * the matching fragment field.
 */
package app.friends;

import dagger.MembersInjector;

import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment;

import app.repository.friendaccount.FriendAccountRepository;
import app.repository.friendsandfollowings.FriendsAndFollowingsRepository;
import app.friendrequests.impl.FriendRequestsRepository;

public final class FriendsPagerFragmentInjector implements MembersInjector<FriendsPagerFragment> {
	@Override public void injectMembers(final FriendsPagerFragment instance) {
		// members are set through the static methods below
	}

	public static void setFriendsFilter(FriendsPagerFragment instance, FriendAccountRepository source) {
		instance.friendAccountRepository = source;
	}

	/**
	 * Takes a FriendRequestsRepository and stores it in friendRequestsRepository.
	 */
	public static void setFriendsPagerState(FriendsPagerFragment instance, FriendRequestsRepository source) {
		instance.friendRequestsRepository = source;
	}

	/**
	 * Takes a FriendsAndFollowingsRepository, not an adapter, and stores it in
	 * friendsAndFollowingsRepository.
	 */
	public static void setFriendsPagerAdapter(FriendsPagerFragment instance, FriendsAndFollowingsRepository source) {
		instance.friendsAndFollowingsRepository = source;
	}
}
