/*
 * Supplies a GroupMembersService built by ApiModule.membersService from a Retrofit instance
 * fetched on each get call. The call is routed through the static providePostApi and its null
 * check on the module result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.resources.core.service.members.GroupMembersService;

public final class PostApiFactory implements Provider<GroupMembersService> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public PostApiFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public GroupMembersService get() {
        return providePostApi(this.module, this.retrofitProvider.get());
    }

    public static PostApiFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new PostApiFactory(module2, provider);
    }

    public static GroupMembersService providePostApi(ApiModule instance, Retrofit retrofit) {
        // GroupMembersService is also the input PresenterBindingFactory takes to build a
        // MembersRepository.
        GroupMembersService service = instance.membersService(retrofit);
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
