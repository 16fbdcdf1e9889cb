/*
 * Runs an OAuth authorization-code sign-in inside a WebView and captures the returned code.
 * onCreate clears cookies, makes a random state, builds the authorization URL from GlobalConfig
 * values and loads it. MyWebViewClient then inspects the URL of every page that starts loading for
 * a code or error query parameter. A code with a matching state goes into
 * WelcomeActivity.refreshToken and the activity finishes; a mismatched state sets result 401
 * first, and an error parameter just finishes.
 */
package com.ge.comfort.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.commonframework.GlobalConfig;

import java.security.SecureRandom;

/**
 * JavaScript is switched on for the WebView in onCreate, so the lint warning for it is suppressed.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ExternalSignInActivity extends Activity {

	private WebView webView;

	/**
	 * Stays false until a code with a matching state is accepted; while false, each page start is
	 * inspected.
	 */
	private boolean signInComplete;

	/**
	 * Sent as the state parameter of the request and compared with the state that comes back
	 * alongside the code.
	 */
	private String state = "";

	/**
	 * Builds 10 letters from the 52 in validChars: nextFloat is in [0,1), so pick runs 0 to 51;
	 * for example, 0.5 gives pick 26, the letter 'a'.
	 */
	public String generateRandomState() {
		StringBuilder sb = new StringBuilder();

		SecureRandom generator = new SecureRandom();

		String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

		while(sb.length() < 10) {
			int pick = (int)(generator.nextFloat() * validChars.length());
			sb.append(validChars.charAt(pick));
		}
		return sb.toString();
	}


	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window w = getWindow();
		int Flags;
		Flags = WindowManager.LayoutParams.FLAG_SECURE;

		// Passing FLAG_SECURE as both value and mask changes only that bit; it keeps the sign-in
		// window out of screenshots and the recents thumbnail.
		w.setFlags(Flags, Flags);

		signInComplete = false;

		setContentView(R.layout.activity_external_sign_in);

		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing cookies makes the sign-in page start without any session left from an earlier
		// login.
		cookieManager.removeAllCookie();

		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new MyWebViewClient());

		state = generateRandomState();

		// With the stand-in setting the sign-in page is the stand-in's, as for every other address.
		String stubBase = GlobalConfig.getStubBase();
		// Only the scheme and authority are taken from this address; the path and every query
		// parameter come from GlobalConfig.
		Uri accounts = Uri.parse(stubBase != null ? stubBase : "https://" + GlobalConfig.getAccountsHost());
		Uri authUri = new Uri.Builder()
				.scheme(accounts.getScheme())
				.encodedAuthority(accounts.getEncodedAuthority())
				.path(GlobalConfig.getAuthPath())
				.appendQueryParameter("client_id", GlobalConfig.getClientId())
				.appendQueryParameter("redirect_uri", GlobalConfig.getOAuthRedirect())
				.appendQueryParameter("response_type", "code")
				.appendQueryParameter("access_type", "offline")
				.appendQueryParameter("state", state)
				.build();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);

		webView.loadUrl(authUri.toString());
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!signInComplete) {
				Uri uri = Uri.parse(url);
				String queryCode = uri.getQueryParameter("code");
				String queryError = uri.getQueryParameter("error");
				String queryState = uri.getQueryParameter("state");

				// Login Succes
				if (queryCode!=null && !queryCode.isEmpty()) {
					// A code is taken only when its state matches the value sent; otherwise
					// nothing is stored and result 401 is returned.
					if(!state.equalsIgnoreCase(queryState)) {
						signInComplete= false;
						// 401 error: Mismatch of state - reject any information
						setResult(401,null);
					} else {
						WelcomeActivity.refreshToken = queryCode;
						signInComplete = true;
					}
					// Both outcomes close the activity, and the return skips super.onPageStarted
					// for the redirect page.
					finish();
					return;
				}

				// Login Fail
				else if (queryError!=null && !queryError.isEmpty()) {
					finish();
					signInComplete = false;
				}
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("mailto:")){
				Intent i = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
				startActivity(i);
			} else {
				// Loading the URL here and returning true keeps every non-mailto navigation inside
				// this WebView, so redirects still pass through onPageStarted.
				view.loadUrl(url);
			}
			return true;
		}
	}

}
