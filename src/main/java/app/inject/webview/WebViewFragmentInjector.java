package app.inject.webview;

import uk.co.valroro.domain.webview.WebViewFragment;

import account.auth.AuthTokenVault;

/**
 * Writes the AuthTokenVault into the fragment's loginDataVault field.
 */
public final class WebViewFragmentInjector
    implements dagger.MembersInjector<WebViewFragment>
{
  public static void injectWebViewPresenter(WebViewFragment instance, AuthTokenVault authTokenVault)
  {
    instance.loginDataVault = authTokenVault;
  }
}
