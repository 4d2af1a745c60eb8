/*
 * Shows the consent legal text on a screen with a closing toolbar: the label named by the DCP
 * parameters' first legal detail is resolved as a string resource and put in the text view.
 */
package com.peldeto.mym.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Activity for DCP
 */
public class DCPLegalTextActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dcp_legal);

		Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
		setTitle(getString(R.string.Register_CGU_Intouch_Consent_declaration));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView tvInsite = (TextView) findViewById(R.id.txt_legal);
		// Without DCP parameters or a label name, the text view keeps the layout's own text.
		if (Parameters.getInstance(this).getDcpParam() == null
				|| Parameters.getInstance(this).getDcpParam().getLabelLegalDetail1() == null) {
			return;
		}

		tvInsite.setText(getStringResourceByName(Parameters.getInstance(this).getDcpParam().getLabelLegalDetail1()));
	}
}
