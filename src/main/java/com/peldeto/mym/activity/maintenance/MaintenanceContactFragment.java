/*
 * Shows a maintenance panel for the user's dealer, with a name and address block, call,
 * appointment and quotation actions, an optional price and an optional assistance link. A factory
 * stores the flags, price and operation list in the arguments. onCreate reads them back, and
 * onCreateView binds the views and applies the price and assistance visibility. Callers then push
 * data in through setAppointmentInfo and refreshData, which must run after onCreateView because
 * they write to the views it assigns. refreshData picks initWithDealer or initNoDealer, and these
 * style and wire the three action buttons through enableButton, disableButton and hideButton.
 */
package com.peldeto.mym.activity.maintenance;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.view.activities.ContactActivity;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MaintenanceContactFragment extends BaseFragment
{
	/**
	 * Argument keys shared by the factories and onCreate; a key written in newInstance must match
	 * the one read back.
	 */
	private static String SHOW_PRICE_KEY = "ShowPrice";
	private static String List_FORFAIT_KEY = "ListForfait";
	private static String PRICE_KEY = "Price";
	private static String ASSISTANCE_KEY = "ASSISTANCE_KEY";

	private TextView txtDealerName;

	private TextView txtDealerAddress;

	private TextView btnRDV, btnForfait, btnCall;
	private TextView txtDealerLocator;
	private TextView price;
	private TextView unit;
	private View priceView;
	private TextView contactAssistance;
	private float priceValue;
	private DealerBO dealerAPV;
	private ViewGroup root;
	private boolean showPrice = false;
	private boolean showAssistanceButton;
	/**
	 * Set by refreshData, not by the arguments; it gates the quotation button in both the dealer
	 * and the no-dealer paths.
	 */
	private boolean showQuotationButton;
	/**
	 * Starts as an empty list, but onCreate or setAppointmentInfo may replace it; it is cast to
	 * ArrayList when handed to DealerAppointmentActivity.
	 */
	private List<OperationBO> availableOperationBOs = new ArrayList<OperationBO>();

	/**
	 * Builds a fragment without a price or operation list; only the price-panel and assistance
	 * flags go into the arguments.
	 */
	public static MaintenanceContactFragment newInstance(boolean showPrice, boolean showAssistance)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_PRICE_KEY, showPrice);
		bundle.putBoolean(ASSISTANCE_KEY, showAssistance);


		MaintenanceContactFragment fragment = new MaintenanceContactFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stores the price and operation list but always turns the price panel off; setAppointmentInfo
	 * can show it later with a non-zero price.
	 */
	public static MaintenanceContactFragment newInstance(float price, ArrayList<OperationBO> listServiceForfait, boolean showAssistance)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_PRICE_KEY, false);
		bundle.putParcelableArrayList(List_FORFAIT_KEY, listServiceForfait);
		bundle.putFloat(PRICE_KEY, price);
		bundle.putBoolean(ASSISTANCE_KEY, showAssistance);

		MaintenanceContactFragment fragment = new MaintenanceContactFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			showPrice = bundle.getBoolean(SHOW_PRICE_KEY, false);
			priceValue = bundle.getFloat(PRICE_KEY, 0);
			// When the first factory was used, no list was stored, so this returns null and
			// replaces the empty default until setAppointmentInfo supplies a list.
			availableOperationBOs = bundle.getParcelableArrayList(List_FORFAIT_KEY);
			showAssistanceButton = bundle.getBoolean(ASSISTANCE_KEY);
		}
		else
		{
			// Without arguments the assistance flag also keeps its default of false, and the
			// operation list stays empty.
			showPrice = false;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		root = (ViewGroup) inflater.inflate(R.layout.layout_maintenance_details_panel_up, container, false);

		txtDealerName = root.findViewById(R.id.txt_name);
		txtDealerAddress = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_subtitle);

		btnRDV = root.findViewById(R.id.actionRDV);
		btnForfait = root.findViewById(R.id.actionForfait);
		btnCall = root.findViewById(R.id.actionTel);
		txtDealerLocator = root.findViewById(R.id.btn_dealer_locator);
		price = root.findViewById(R.id.price);
		unit = root.findViewById(R.id.unit);
		priceView = root.findViewById(R.id.priceView);
		contactAssistance = root.findViewById(R.id.call_assistance);
		// Only the visible case is set here; when the flag is false, the layout's own visibility
		// for the assistance view is kept.
		if (showAssistanceButton)
		{
			contactAssistance.setVisibility(View.VISIBLE);
			contactAssistance.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(getContext(), ContactActivity.class));
				}
			});
		}

		if (!showPrice)
		{
			priceView.setVisibility(View.GONE);
		}
		else
		{
			priceView.setVisibility(View.VISIBLE);
		}

		return root;
	}

	/**
	 * Called once the price is known. The price is truncated toward zero before display, so 49.99
	 * shows as 49, and the unit comes from UnitService's default. A price of exactly 0 hides the
	 * whole price panel, whatever showPrice was.
	 */
	public void setAppointmentInfo(float price, List<OperationBO> availableOperationBOs)
	{
		this.price.setText(Integer.toString((int) price));
		this.unit.setText(UnitService.getInstance(getActivity()).getDefaultPriceUnit());
		this.availableOperationBOs = availableOperationBOs;

		if (price == 0)
		{
			priceView.setVisibility(View.GONE);
		}
		else
		{
			priceView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Stores the dealer and quotation flag, then sets the appointment and quotation buttons'
	 * visibility from whether their URLs are configured. The dealer branch below may override
	 * that: enableButton makes a button VISIBLE again, and hideButton uses INVISIBLE where a
	 * missing URL here uses GONE. The locator listener is set again on each call, replacing the
	 * previous one.
	 */
	public void refreshData(DealerBO dealerAPV, boolean showQuotationButton)
	{
		this.dealerAPV = dealerAPV;
		this.showQuotationButton = showQuotationButton;

		if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl()))
		{
			btnRDV.setVisibility(View.GONE);
		}
		else
		{
			btnRDV.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait()))
		{
			btnForfait.setVisibility(View.GONE);
		}
		else
		{
			btnForfait.setVisibility(View.VISIBLE);
		}

		if (dealerAPV == null)
		{
			initNoDealer();
		}
		else
		{
			initWithDealer();
		}

		txtDealerLocator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				taggingRepository.pushClickEvent("MAINTENANCE_STEP", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "");
				getActivity().startActivity(new Intent(getActivity(), DealerLocatorActivity.class));
			}
		});
	}

	/**
	 * Shortcut that keeps the quotation button allowed.
	 */
	public void refreshData(DealerBO dealer)
	{
		refreshData(dealer, true);
	}

	/**
	 * Requires dealerAPV to be non-null, which refreshData checks before calling. The address text
	 * is three lines: the dealer name, the first address line, then the zip code and city
	 * separated by a space.
	 */
	private void initWithDealer()
	{
		txtDealerName.setText(R.string.UserMenu_Dealer);
		String dealerAddress = dealerAPV.getName() + "\n" + dealerAPV.getAddress().getLine1() + "\n"
				+ dealerAPV.getAddress().getZipCode() + " " + dealerAPV.getAddress().getCity();
		txtDealerAddress.setText(dealerAddress);

		// Reads the textColor of the dealer-action style. Index 0 is the single requested
		// attribute, and 0 (transparent) is the fallback when the style lacks it. The array is
		// recycled once the colour has been read.
		TypedArray typedArray = getContext().obtainStyledAttributes(R.style.MaintenanceDetails_TextDealerAction, new int[]{android.R.attr.textColor});
		final int def = 0;
		int textColorDealerAction = typedArray.getColor(def, def);
		typedArray.recycle();

		btnCall.setTextColor(textColorDealerAction);
		btnCall.setClickable(true);
		UIUtils.setAppCompatSselectableItemBackground(getContext(), btnCall);

		btnCall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The phone number is read when the button is tapped, from the dealer held at that
				// moment.
				PhoneUtils.callNumber(getActivity(), dealerAPV.getPhoneNumber());

			}
		});
		// Central takes priority over local. When central is active, a dealer that fails
		// isDealerPRDV gets a greyed button that stays visible but does nothing, not a hidden one.
		// With neither mode active the button is hidden.
		if (isActivatedAndCentralPRDV())
		{
			if (!isDealerPRDV(dealerAPV))
			{
				disableButton(btnRDV);
			}
			else
			{
				enableButton(btnRDV, textColorDealerAction);
				btnRDV.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						taggingRepository.pushClickEvent("MAINTENANCE_STEP", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "");

						// The native flag is read at tap time, so a change in preferences applies
						// without another refresh.
						if (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative())
						{
							DealerAppointmentActivity.launchActivity(getContext(), dealerAPV, (ArrayList<OperationBO>) availableOperationBOs, false);
						}
						else
						{
							WebviewAppointmentActivity.launchActivity(getContext(), dealerAPV);
						}
					}
				});
			}
		}
		else if (isActivatedAndLocalPRDV())
		{
			enableButton(btnRDV, textColorDealerAction);
			btnRDV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					taggingRepository.pushClickEvent("MAINTENANCE_STEP", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "");
					if (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative())
					{
						DealerAppointmentActivity.launchActivity(getContext(), dealerAPV, (ArrayList<OperationBO>) availableOperationBOs, false);
					}
					else
					{
						WebviewAppointmentActivity.launchActivity(getContext(), dealerAPV);
					}
				}
			});
		}
		else
		{
			hideButton(btnRDV);
		}

		// Same central-then-local order as the appointment button, but both branches also need
		// showQuotationButton; a false flag falls through to hiding. Eligibility uses
		// isDealerPRDV, the same test as for appointments.
		if (isActivatedAndCentralForfait() && showQuotationButton)
		{
			if (!isDealerPRDV(dealerAPV))
			{
				disableButton(btnForfait);
			}
			else
			{
				enableButton(btnForfait, textColorDealerAction);
				btnForfait.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						taggingRepository.pushClickEvent("MAINTENANCE_STEP", "CLICK_QUOTATION", "OPEN_QUOTATION", "");

						// Differs from the appointment launch only by passing true as the last
						// argument, where the appointment button passes false.
						DealerAppointmentActivity.launchActivity(getContext(), dealerAPV, (ArrayList<OperationBO>) availableOperationBOs, true);
					}
				});
			}
		}
		else if (isActivatedAndLocalForfait() && showQuotationButton)
		{
			enableButton(btnForfait, textColorDealerAction);
			btnForfait.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					taggingRepository.pushClickEvent("MAINTENANCE_STEP", "CLICK_QUOTATION", "OPEN_QUOTATION", "");

					DealerAppointmentActivity.launchActivity(getContext(), dealerAPV, (ArrayList<OperationBO>) availableOperationBOs, true);
				}
			});
		}
		else
		{
			hideButton(btnForfait);
		}

	}

	/**
	 * Keeps the button on screen but removes its listener and greys it, so a listener set by an
	 * earlier refresh cannot fire.
	 */
	private void disableButton(TextView button)
	{
		button.setVisibility(View.VISIBLE);
		button.setEnabled(false);
		button.setOnClickListener(null);
		button.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
	}

	/**
	 * Restores what disableButton or initNoDealer took away: enabled state, clickability, colour
	 * and the selectable-item background set through UIUtils. The caller sets the listener
	 * separately.
	 */
	private void enableButton(TextView button, int textColor)
	{
		button.setVisibility(View.VISIBLE);
		button.setEnabled(true);
		button.setClickable(true);
		button.setTextColor(textColor);
		UIUtils.setAppCompatSselectableItemBackground(getContext(), button);
	}

	/**
	 * INVISIBLE rather than GONE, so the layout keeps the button's space.
	 */
	private void hideButton(TextView button)
	{
		button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Greys all three buttons, makes them unclickable and shows a placeholder where the address
	 * would be. Passing 0 to setBackgroundResource clears the background, which drops the touch
	 * feedback that enableButton applies.
	 */
	private void initNoDealer()
	{
		btnForfait.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
		btnCall.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
		btnRDV.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
		txtDealerAddress.setText(getString(R.string.DealerCard_Not_Defined_Favorite));

		btnForfait.setClickable(false);
		btnCall.setClickable(false);
		btnRDV.setClickable(false);

		btnForfait.setBackgroundResource(0x00000000);
		btnCall.setBackgroundResource(0x00000000);
		btnRDV.setBackgroundResource(0x00000000);

		// The quotation button is hidden only when quotations are not allowed; otherwise it stays
		// visible but greyed.
		if (!showQuotationButton) {
			hideButton(btnForfait);
		}
	}
}
