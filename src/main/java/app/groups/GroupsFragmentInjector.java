/*
 * Dagger MembersInjector for GroupsFragment whose injectMembers does nothing. The static setters
 * fill four fields: groupsRepository, startupRepository, pushManager and
 * accountNotificationsRepository. Each call takes one dependency.
 */
package app.groups;

import dagger.MembersInjector;

import uk.co.valroro.domain.groups.GroupsFragment;

import account.auth.RealtimeNotifier;
import app.gcm.GcmRegistrar;
import app.groups.friends.GroupRepository;
import app.startup.StartupRepository;

public final class GroupsFragmentInjector implements MembersInjector<GroupsFragment> {
	@Override public void injectMembers(final GroupsFragment instance) {
		// members are set through the static methods below
	}

	public static void setGroupState(GroupsFragment instance, GroupRepository source) {
		instance.groupsRepository = source;
	}

	/**
	 * Takes a StartupRepository and stores it in startupRepository.
	 */
	public static void setGroupsPagerState(GroupsFragment instance, StartupRepository source) {
		instance.startupRepository = source;
	}

	/**
	 * Stores the GcmRegistrar (the push manager) in the pushManager field.
	 */
	public static void setGroupsRepository(GroupsFragment instance, GcmRegistrar source) {
		instance.pushManager = source;
	}

	/**
	 * Takes a RealtimeNotifier and stores it in accountNotificationsRepository.
	 */
	public static void setGroupsFilter(GroupsFragment instance, RealtimeNotifier source) {
		instance.accountNotificationsRepository = source;
	}
}
