/*
 * Opens a declaration screen for one maintenance item and hosts MaintenanceDeclarationFragment for
 * it. The two launchers put the item into the intent under EXTRA_BO. One starts the screen
 * plainly, and the other expects a result under REQUEST_CODE_MAINTENANCE_DECLARATION. onCreate
 * reads the item back, titles the screen by its type, sets up the toolbar with an up arrow and
 * hands the item to the fragment.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UIUtils;

public class MaintenanceDeclarationActivity extends BaseActivity
{
	public static final String DATA_MILEAGE ="DATA_MILEAGE";
	public static final String DATA_DATE ="DATA_DATE";


	public static final int REQUEST_CODE_MAINTENANCE_DECLARATION = 1456;

	private static final String EXTRA_BO = "EXTRA_BO";

	private AbstractMaintenanceBO declarationObjectBO;

	public static void launchActivity(Context context, AbstractMaintenanceBO declarationObjectBO)
	{
		Intent intent = new Intent(context, MaintenanceDeclarationActivity.class);

		// The item is cast to its concrete class so that the Parcelable overload of putExtra is
		// chosen. Anything that is not a MaintenanceStepBO must be a TechnicalCheckBO, or the cast
		// throws.
		if (declarationObjectBO instanceof  MaintenanceStepBO) {
			intent.putExtra(EXTRA_BO, (MaintenanceStepBO) declarationObjectBO);
		} else {
			intent.putExtra(EXTRA_BO, (TechnicalCheckBO) declarationObjectBO);
		}
		context.startActivity(intent);
	}

	public static void launchActivityForResult(Activity activity, AbstractMaintenanceBO declarationObjectBO)
	{
		Intent intent = new Intent(activity, MaintenanceDeclarationActivity.class);
		if (declarationObjectBO instanceof  MaintenanceStepBO) {
			intent.putExtra(EXTRA_BO, (MaintenanceStepBO) declarationObjectBO);
		} else {
			intent.putExtra(EXTRA_BO, (TechnicalCheckBO) declarationObjectBO);
		}
		// The caller's onActivityResult receives the result under this request code.
		activity.startActivityForResult(intent, REQUEST_CODE_MAINTENANCE_DECLARATION);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maintenance_declaration);
		declarationObjectBO = getIntent().getParcelableExtra(EXTRA_BO);
		// Any item that is not a MaintenanceStepBO, including a missing extra, gets the
		// vehicle-inspection title.
		if (declarationObjectBO instanceof MaintenanceStepBO) {
			setTitle(getString(R.string.Maintenance_Declaration_MainTitle));
		} else {
			setTitle(getString(R.string.VehicleInspection_Declaration_MainTitle));
		}

		Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final View container = findViewById(com.peldeto.mym.mypeugeot.R.id.container);
		// Any touch on the background closes the soft keyboard; returning true consumes the event.
		container.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				UIUtils.closeKeyboard(container);
				return true;
			}
		});
		// Uses replace rather than add, so a fragment restored after recreation is swapped out
		// instead of being stacked under a new one.
		getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, MaintenanceDeclarationFragment.newInstance(declarationObjectBO)).commit();
	}
}
