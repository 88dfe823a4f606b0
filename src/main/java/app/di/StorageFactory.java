package app.di;

import com.google.gson.Gson;

import j.b.b;

import m.a.a;

import uk.co.valroro.application.ApiModule;

import account.auth.AuthTokenVault;

/**
 * Provider of a TokenRefresher, built through ApiModule.messageStore from a key string, Gson and
 * the token vault.
 */
public final class StorageFactory implements a<TokenRefresher> {
  public final ApiModule module;

  /**
   * Supplies the plain String key; its value comes from whichever String binding is wired to this
   * factory.
   */
  public final a<String> keyProvider;

  public final a<Gson> gsonProvider;

  public final a<AuthTokenVault> encryptionProvider;

  public StorageFactory(
      ApiModule module,
      a<String> keyProvider,
      a<Gson> gsonProvider,
      a<AuthTokenVault> encryptionProvider) {
    this.module = module;
    this.keyProvider = keyProvider;
    this.gsonProvider = gsonProvider;
    this.encryptionProvider = encryptionProvider;
  }

  @Override
  public TokenRefresher get() {
    // The key, Gson and vault are fetched from their providers in that order on every call.
    return proxyMessageStore(module, keyProvider.get(), gsonProvider.get(), encryptionProvider.get());
  }

  public static StorageFactory create(
      ApiModule module,
      a<String> keyProvider,
      a<Gson> gsonProvider,
      a<AuthTokenVault> encryptionProvider) {
    return new StorageFactory(module, keyProvider, gsonProvider, encryptionProvider);
  }

  /** Proxies {@link ApiModule#messageStore(String, Gson, AuthTokenVault)}. */
  public static TokenRefresher proxyMessageStore(
      ApiModule instance, String key, Gson gson, AuthTokenVault encryption) {
    TokenRefresher refresher = instance.messageStore(key, gson, encryption);
    // The refresher passes through this call before it is returned.
    b.c(refresher);
    return refresher;
  }
}
