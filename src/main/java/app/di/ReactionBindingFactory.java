/*
 * Supplies a MentionsRepository by passing the MentionsService from its provider to
 * ApiModule.mentionsRepository. get fetches the service on every call and delegates to the static
 * provideReactionBinding, whose null check makes a null module result fail with a
 * NullPointerException here.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.core.repository.mentions.MentionsRepository;
import app.core.service.mentions.MentionsService;

public final class ReactionBindingFactory implements Provider<MentionsRepository> {
    public final ApiModule module;
    /**
     * Queried once per get call for the MentionsService handed to the module.
     */
    public final Provider<MentionsService> sourceProvider;

    public ReactionBindingFactory(ApiModule module2, Provider<MentionsService> provider) {
        this.module = module2;
        this.sourceProvider = provider;
    }

    @Override
    public MentionsRepository get() {
        return provideReactionBinding(this.module, this.sourceProvider.get());
    }

    public static ReactionBindingFactory create(ApiModule module2, Provider<MentionsService> provider) {
        return new ReactionBindingFactory(module2, provider);
    }

    public static MentionsRepository provideReactionBinding(ApiModule instance, MentionsService mentionsApiService) {
        MentionsRepository repository = instance.mentionsRepository(mentionsApiService);
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
