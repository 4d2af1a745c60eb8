/*
 * Shows a web page whose path comes from the launching intent, appended to the middleware base URL
 * from Parameters, with the screen title also taken from the intent.
 */
package com.peldeto.mym.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.peldeto.mym.Parameters;

public class WebviewSimpleActivity extends AbstractWebViewActivity {

	public static final String ARG_URL = "arg_url";
	public static final String ARG_TITLE = "arg_title";

	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle args = getIntent().getExtras();
		// The path is stored before super.onCreate, so it is already set if the base class asks
		// for getUrl during its own setup.
		mUrl = args.getString(ARG_URL);

		super.onCreate(savedInstanceState);

		if (isDS()) {
			toolbar.setBackgroundColor(Color.parseColor("#2f2726"));
		}

		setTitle(args.getString(ARG_TITLE));
	}

	@Override
	protected String getUrl() {
		return Parameters.getInstance(this).getURLMiddleware() + mUrl;
	}
}
