/*
 * Hosts the hub-app list fragment, created with the argument true, under a toolbar with an up
 * button, and reports the screen open each time it becomes visible.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.hubapp.HubAppFragment;

public class DocumentationAppsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_documentation_applications);
		setTitle(R.string.Vehicle_TechnicalDoc_Applications);

		// The fragment is added only on first creation, because after a recreation the fragment
		// manager restores it and adding again would stack a second copy.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(com.peldeto.mym.mypeugeot.R.id.container, HubAppFragment.newInstance(true)).commit();
		}

		Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The screen is tagged in onStart, so returning from another screen counts as a new open.
		taggingRepository.pushOpenScreenEvent("VEHICLEPAGE_DOCUMENTATION_APPS", "");
	}
}
