/*
 * Holds only a static helper that builds a MembersRepository from a GroupMembersService and an
 * InAppEventBus via ApiModule.membersRepository, throwing a NullPointerException if the module
 * returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

import app.inapp.event.InAppEventBus;
import app.members.presenter.MembersRepository;
import app.resources.core.service.members.GroupMembersService;

public final class PresenterBindingFactory {
    public static MembersRepository providePresenterBinding(ApiModule instance, GroupMembersService groupMembersService, InAppEventBus memberEventBus) {
        MembersRepository repository = instance.membersRepository(groupMembersService, memberEventBus);
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
