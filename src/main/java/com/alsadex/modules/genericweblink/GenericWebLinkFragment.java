/*
 * Shows a web page inside a module fragment; newInstance passes the URL and title in as arguments.
 * When the base fragment reports that data has loaded, onDataLoaded configures the WebView. It
 * attaches a client that drives the loading bar and a client that keeps links inside the view
 * while handing mailto links to another app, then loads the URL converted by
 * DocumentViewer.toViewerUrl. The refresh menu item reloads that same converted URL, and
 * isConnected steps back through the WebView history when it can.
 */
package com.alsadex.modules.genericweblink;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.utils.DocumentViewer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GenericWebLinkFragment extends GEBasicFragment<ModuleSource, HeaderStyle> {
	private ProgressBar progressBar;
	private WebView webView;

	public static GenericWebLinkFragment newInstance(String url, String title) {
		GenericWebLinkFragment f = new GenericWebLinkFragment();

		Bundle b = new Bundle();
		// getUrl and getTitleText read these keys back.
		b.putString("args_url", url);
		b.putString("args_title", title);
		f.setArguments(b);

		return f;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.module_weblink;
	}

	private class WebProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is shown on every report and hidden at 100, with its progress reset to 0 so
			// the next load starts empty.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);

			if (newProgress == 100) {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	private class LinkWebViewClient extends WebViewClient {
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
									   Message resend) {
			// Resubmits form data without asking the user whenever a page that was posted is
			// reloaded.
			resend.sendToTarget();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Mailto URLs are decoded as UTF-8 and handed to ACTION_VIEW. If decoding fails or no
			// app handles them, only a stack trace is printed and the page stays where it is.
			if (url.startsWith("mailto:")) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(URLDecoder.decode(url, "UTF-8")));
					startActivity(i);
				} catch (UnsupportedEncodingException | ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// All other URLs load in this same WebView; returning true tells the WebView that
				// the host handled the navigation.
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	protected Object loadData() {
		return super.loadData();
	}

	@Override
	protected void onDataLoaded(Object data) {
		progressBar = (ProgressBar) getView().findViewById(R.id.loading);
		progressBar.setMax(100);

		if (progressBar != null) {
			webView = (WebView) getView().findViewById(R.id.webview);

			// Script and DOM storage are enabled for pages that need them, and zoom is allowed.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.setWebChromeClient(new WebProgressChromeClient());
			webView.setWebViewClient(new LinkWebViewClient());
			// Requests focus on touch so that form fields can take input; returning false lets the
			// WebView still handle the touch itself.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
							if (!v.hasFocus()) {
								v.requestFocus();
							}
							break;
					}
					return false;
				}
			});

			loadUrl();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the themed refresh icon and is always shown in the action bar.
		MenuItem refreshItem = menu.add(Menu.NONE, R.id.menu_refresh, Menu.NONE, R.string.refresh);
		GEBaseActivity activity = (GEBaseActivity) getActivity();
		refreshItem.setIcon(activity.getThemedDrawable(R.drawable.ic_action_refresh_holo_dark, R.drawable.ic_action_refresh_holo_light))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				loadUrl();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private String getUrl() {
		// Returns null when the fragment has no arguments.
		return (getArguments() == null) ? null : getArguments().getString("args_url");
	}

	private void loadUrl() {
		// Precondition: onDataLoaded must have set webView first.
		webView.loadUrl(DocumentViewer.toViewerUrl(getUrl()));
	}

	@Override
	protected String getTitleText() {
		String title = null;
		if (getArguments() != null) {
			title = getArguments().getString("args_title", null);
		}
		// Falls back to the URL when no title was passed.
		return title == null ? getUrl() : title;
	}

	@Override
	public boolean isConnected() {
		boolean result = false;
		// With history available it navigates back and reports true; otherwise it calls the base
		// method and reports false.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			super.isConnected();
			result = false;
		}
		return result;
	}

	@Override
	protected boolean hasThemeBackground() {
		return false;
	}

	@Override
	protected boolean isRefreshAllowed() {
		return false;
	}

	@Override
	public HeaderStyle createThemeSettings() {
		return HeaderStyle.getInstance();
	}

	@Override
	public ModuleSource createModel() {
		return null;
	}
}
