/*
 * Builds a TokenRefresher through ApiModule.messageStore from three dependencies: a String from
 * keyProvider, a Gson and an AuthTokenVault. get resolves them left to right on every call, and
 * the static proxy then forwards them and rejects a null result. The Provider<String> type matches
 * what ApiKeyFactory supplies, and the vault type matches AppModule.createEncryptor, which chooses
 * the vault by API level.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import account.auth.AuthTokenVault;

public final class StorageFactory implements Provider<TokenRefresher> {
  public final ApiModule module;

  public final Provider<String> keyProvider;

  public final Provider<Gson> gsonProvider;

  public final Provider<AuthTokenVault> encryptionProvider;

  public StorageFactory(
      ApiModule module,
      Provider<String> keyProvider,
      Provider<Gson> gsonProvider,
      Provider<AuthTokenVault> encryptionProvider) {
    this.module = module;
    this.keyProvider = keyProvider;
    this.gsonProvider = gsonProvider;
    this.encryptionProvider = encryptionProvider;
  }

  @Override
  public TokenRefresher get() {
    return proxyMessageStore(module, keyProvider.get(), gsonProvider.get(), encryptionProvider.get());
  }

  public static StorageFactory create(
      ApiModule module,
      Provider<String> keyProvider,
      Provider<Gson> gsonProvider,
      Provider<AuthTokenVault> encryptionProvider) {
    return new StorageFactory(module, keyProvider, gsonProvider, encryptionProvider);
  }

  /** Proxies {@link ApiModule#messageStore(String, Gson, AuthTokenVault)}. */
  public static TokenRefresher proxyMessageStore(
      ApiModule instance, String key, Gson gson, AuthTokenVault encryption) {
    // The three arguments differ in type, so their order cannot be swapped without a compile
    // error.
    TokenRefresher refresher = instance.messageStore(key, gson, encryption);
    Preconditions.checkNotNullFromProvides(refresher);
    return refresher;
  }
}
