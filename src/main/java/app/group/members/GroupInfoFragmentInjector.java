/*
 * Dagger MembersInjector for GroupInfoFragment with an empty injectMembers. The four static
 * setters write a members repository, a group repository, string resources and an analytics
 * tracker into fragment fields, one field per call.
 */
package app.group.members;

import dagger.MembersInjector;

import uk.co.valroro.domain.groupInfo.GroupInfoFragment;

import app.analytics.events.AnalyticsEvents;
import app.dialog2.ResourceStrings;
import app.groups.friends.GroupRepository;
import app.members.presenter.MembersRepository;

public final class GroupInfoFragmentInjector implements MembersInjector<GroupInfoFragment> {
	@Override public void injectMembers(final GroupInfoFragment instance) {
		// members are set through the static methods below
	}

	public static void setGroupInfoState(GroupInfoFragment instance, MembersRepository source) {
		instance.membersRepository = source;
	}

	public static void setGroupState(GroupInfoFragment instance, GroupRepository source) {
		instance.groupsRepository = source;
	}

	/**
	 * Takes a ResourceStrings and stores it in stringProvider, not in a repository field.
	 */
	public static void setGroupRepository(GroupInfoFragment instance, ResourceStrings source) {
		instance.stringProvider = source;
	}

	/**
	 * Takes an AnalyticsEvents and stores it in postTracker.
	 */
	public static void setGroupMembership(GroupInfoFragment instance, AnalyticsEvents source) {
		instance.postTracker = source;
	}
}
