/*
 * Dagger MembersInjector for InviteFragment with an empty injectMembers. One static setter stores
 * an AccountService2 in accountService, and the other stores an InviteTracker in inviteTracker.
 */
package app.invite;

import dagger.MembersInjector;

import uk.co.valroro.domain.invite.InviteFragment;

import account.auth.AccountService2;
import app.analytics.events.InviteTracker;

public final class InviteFragmentInjector implements MembersInjector<InviteFragment> {
	@Override public void injectMembers(final InviteFragment instance) {
		// members are set through the static methods below
	}

	public static void setInviteState(InviteFragment instance, AccountService2 source) {
		instance.accountService = source;
	}

	public static void setInviteRepository(InviteFragment instance, InviteTracker source) {
		instance.inviteTracker = source;
	}
}
