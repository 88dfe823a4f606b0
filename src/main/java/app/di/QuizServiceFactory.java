/*
 * Supplies a MentionsRepository by building a mentions service from a Retrofit and wrapping it in
 * a repository, both through ApiModule. get resolves retrofitProvider on each call and delegates
 * to the static provideQuizService.
 */
package app.di;

import app.core.repository.mentions.MentionsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class QuizServiceFactory implements Provider<MentionsRepository> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public QuizServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static QuizServiceFactory create(ApiModule module,  Provider<Retrofit> retrofitProvider) {
        return new QuizServiceFactory(module, retrofitProvider);
    }

    @Override
    public MentionsRepository get() {
        return provideQuizService(module, retrofitProvider.get());
    }

    public static MentionsRepository provideQuizService(ApiModule module, Retrofit retrofit) {
        // The two module calls are chained: mentionsService(retrofit) runs first and its result
        // goes straight into mentionsRepository. Only the returned repository goes through the
        // null check below.
        MentionsRepository mentionsRepository = module.mentionsRepository(module.mentionsService(retrofit));
        Preconditions.checkNotNullFromProvides(mentionsRepository);
        return mentionsRepository;
    }
}
