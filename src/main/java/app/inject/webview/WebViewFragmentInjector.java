/*
 * Gives a WebViewFragment the AuthTokenVault it keeps in loginDataVault, through Dagger's
 * MembersInjector. The provider is read on each injectMembers call rather than at construction. No
 * null check is made on either the value or the fragment.
 */
package app.inject.webview;

import javax.inject.Provider;

import uk.co.valroro.domain.webview.WebViewFragment;

import account.auth.AuthTokenVault;

public final class WebViewFragmentInjector
    implements dagger.MembersInjector<WebViewFragment>
{
  private final Provider<AuthTokenVault> authTokenVaultProvider;

  public WebViewFragmentInjector(Provider<AuthTokenVault> authTokenVaultProvider) {
    this.authTokenVaultProvider = authTokenVaultProvider;
  }

  @Override
  public void injectMembers(WebViewFragment instance) {
    injectWebViewPresenter(instance, authTokenVaultProvider.get());
  }

  public static void injectWebViewPresenter(WebViewFragment instance, AuthTokenVault authTokenVault)
  {
    instance.loginDataVault = authTokenVault;
  }
}
