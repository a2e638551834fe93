/*
 * Shows a web page whose URL and optional title come from the launching intent under TAG_URL and
 * TAG_TITLE. initView builds the nav bar, adds a thin horizontal progress bar and sets up the
 * WebView with JavaScript, zoom and overview-mode layout; refreshData then loads the URL. The
 * inner chrome client drives the progress bar. The inner view client swaps the page for an error
 * tip and a Refresh button when loading fails. Refresh calls refreshData, which hides the tip and
 * loads the same URL again.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.SzBaseFragmentActivity;

/**
 * 网页浏览
 */
public class WebFragmentAct extends SzBaseFragmentActivity {
	public static final String TAG_URL = "WebAct";
	public static final String TAG_TITLE = "WebAct2";
	private WebView webView;
	private ProgressBar progressbar;
	private View netError_img;
	private Button doneBtn;
	private View netError_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(findLayoutIdByName("act_web"));
		initView();
		refreshData();
	}

	@Override
	public void initView() {
		findViewById(findViewIdByName("act_sz_nav_back_view")).setBackgroundResource(findDrawableIdByName("bg_nav"));
		ImageButton navBackBtn = (ImageButton) findViewById(findViewIdByName("act_sz_nav_back_btn"));
		navBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneBtn = (Button) findViewById(findViewIdByName("act_sz_nav_right_btn"));
		// The right nav button serves as Refresh and is visible only in the error state set by
		// setNetError.
		doneBtn.setText(getString(findStringIdByName("refresh")));
		doneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshData();
			}
		});

		String title = getIntent().getStringExtra(TAG_TITLE);
		TextView titleView = (TextView) findViewById(findViewIdByName("act_sz_nav_title"));
		// A title that SzUtility.checkNull rejects falls back to the fixed text "Detail".
		if (SzUtility.checkNull(title)) {
			titleView.setText("Detail");
		} else {
			titleView.setText(title);
		}

		RelativeLayout layout = (RelativeLayout) findViewById(findViewIdByName("act_web_frameLay"));
		// The progress bar is created in code, full width and 4 dp high, and added as the last
		// child of the web frame layout.
		progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SzDevice.dip2px(4)));
		layout.addView(progressbar);
		webView = (WebView) findViewById(findViewIdByName("webView"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(this));
		// This is the inner WebChromeClient declared below, which shadows the android.webkit class
		// of the same name, so progress updates reach progressbar.
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		netError_img = findViewById(findViewIdByName("act_web_tip_img"));
		netError_tx = findViewById(findViewIdByName("act_web_tip_tx"));
	}

	@Override
	public void refreshData() {
		// Clearing the error state first means a Refresh after a failure shows the WebView again
		// before the reload starts; if this load also fails, onReceivedError hides it again.
		setNetError(false);
		String url = getIntent().getStringExtra(TAG_URL);
		// The URL is read again from the intent on every call, so Refresh always reloads the
		// starting page, not the last page navigated to.
		webView.loadUrl(url);
	}

	/**
	 * Toggles between the page and the error view: true hides the WebView and shows the tip image,
	 * tip text and Refresh button; false does the reverse.
	 */
	private void setNetError(boolean isError) {
		if (isError) {
			webView.setVisibility(android.view.View.GONE);
			netError_img.setVisibility(android.view.View.VISIBLE);
			netError_tx.setVisibility(android.view.View.VISIBLE);
			doneBtn.setVisibility(android.view.View.VISIBLE);
		} else {
			webView.setVisibility(android.view.View.VISIBLE);
			netError_img.setVisibility(android.view.View.GONE);
			netError_tx.setVisibility(android.view.View.GONE);
			doneBtn.setVisibility(android.view.View.GONE);
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value makes it visible again, so a new
			// navigation shows it anew, and sets its level on the bar's default 0-100 scale.
			if (newProgress == 100) {
				progressbar.setVisibility(android.view.View.GONE);
			} else {
				if (progressbar.getVisibility() == android.view.View.GONE) {
					progressbar.setVisibility(android.view.View.VISIBLE);
				}
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		public MyWebViewClient(Context context) {
			super();
		}

		/**
		 * Returning false lets the WebView load clicked links itself instead of handing them to
		 * another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			setNetError(true);
		}
	}
}
