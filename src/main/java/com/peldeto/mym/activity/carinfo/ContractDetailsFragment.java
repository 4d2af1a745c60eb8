/*
 * Shows one contract, passed in through the arguments Bundle, as an expandable card listing its
 * products and its start and end dates. newInstance stores the parcelable, and onCreateView reads
 * it back and calls refreshData. refreshData builds the card and adds it to the first child of the
 * inflated root.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.ConnectivityServiceExpandableViewGroup;

public class ContractDetailsFragment extends BaseFragment
{
	private static final String EXTRA_BO = "EXTRA_BO";

	private ViewGroup root;

	public static ContractDetailsFragment newInstance(UserContractBO bo)
	{
		ContractDetailsFragment fragment = new ContractDetailsFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_BO, bo);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The last two arguments ensure LayoutParams are inflated properly.
		root = (ViewGroup) inflater.inflate(R.layout.fragment_contract_details, container, false);

		// Without arguments, for example when the fragment is constructed directly instead of
		// through newInstance, the layout is returned with no card.
		if (getArguments() != null)
		{
			UserContractBO bo = getArguments().getParcelable(EXTRA_BO);
			refreshData(bo);
		}

		return root;
	}

	/**
	 * Each call adds another card rather than replacing one, and it needs onCreateView to have set
	 * root first.
	 */
	public void refreshData(UserContractBO bo)
	{
		ConnectivityServiceExpandableViewGroup item = new ConnectivityServiceExpandableViewGroup(getContext());
		item.addContent(bo.getLabel(), R.drawable.ic_contrat, R.layout.item_contract_details, true);

		((ViewGroup) root.getChildAt(0)).addView(item);

		TextView txtProducts = (TextView) item.findViewById(R.id.txt_products);
		TextView txtStartDate = (TextView) item.findViewById(R.id.txtStartDate);
		TextView txtEndDate = (TextView) item.findViewById(R.id.txtEndDate);

		// Example: products ["A", "B"] become the two lines "• A" and "• B"; an empty list still
		// shows a lone bullet.
		txtProducts.setText("\u2022 " + TextUtils.join("\n\u2022 ", bo.getProducts()));
		String dateStart = DateUtils.formatDateTime(getContext(), bo.getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
		String dateEnd = DateUtils.formatDateTime(getContext(), bo.getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
		txtStartDate.setText(dateStart);
		txtEndDate.setText(dateEnd);
	}
}
