/*
 * Chooses between the V2 and V1 mobility pass fragments from a boolean intent extra, falling back
 * to V1 when the extra or the intent is absent, and tags the matching screen name.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class MobilityPassV1Activity extends BaseActivity
{
	/**
	 * Callers set this boolean extra to true to get the V2 fragment.
	 */
	public static final String EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE = "EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE";

	private boolean isMoblityPassV2Eligible;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment);

		Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
		toolbar.setTitle(R.string.Flexilease_Label);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		if (intent != null)
		{
			isMoblityPassV2Eligible = intent.getBooleanExtra(EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE, false);
		}

		// The choice and its open-screen tag happen only on first creation; after a recreation the
		// restored fragment is kept and no tag is sent.
		if (savedInstanceState == null)
		{
			if (isMoblityPassV2Eligible) {
				taggingRepository.pushOpenScreenEvent("MOBILITY_PASS_V2", "");
				getSupportFragmentManager().beginTransaction().add(com.peldeto.mym.mypeugeot.R.id.fragment_container, MobilityPassV2Fragment.newInstance()).commit();
			} else {
				taggingRepository.pushOpenScreenEvent("MOBILITY_PASS_V1", "");
				getSupportFragmentManager().beginTransaction().add(com.peldeto.mym.mypeugeot.R.id.fragment_container, MobilityPassV1Fragment.newInstance()).commit();
			}
		}
	}
}
