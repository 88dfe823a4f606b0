/*
 * Turns a GroupService into a GroupRepository through ApiModule.groupsRepository. The
 * retrofitProvider field holds a Provider of GroupService, and get resolves it on each call before
 * delegating to the static provideGroupRepository.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.api.groups.GroupService;
import app.groups.friends.GroupRepository;

public final class ChatClientFactory implements Provider<GroupRepository> {
  public final ApiModule module;

  public final Provider<GroupService> retrofitProvider;

  public ChatClientFactory(
      ApiModule module, Provider<GroupService> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ChatClientFactory create(
      ApiModule module, Provider<GroupService> retrofitProvider) {
    return new ChatClientFactory(module, retrofitProvider);
  }

  public static GroupRepository provideGroupRepository(
      ApiModule instance, GroupService retrofit) {
    GroupRepository repository = instance.groupsRepository(retrofit);
    // Throws a NullPointerException if groupsRepository returns null, so a missing repository
    // fails at injection time rather than at first use.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public GroupRepository get() {
    return provideGroupRepository(module, retrofitProvider.get());
  }
}
