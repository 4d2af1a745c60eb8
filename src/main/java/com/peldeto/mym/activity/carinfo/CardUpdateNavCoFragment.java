/*
 * Builds the navigation-update card for the selected car. For each update protocol the car is
 * eligible for, it asks the back-office service for the stored update info, counts how many report
 * a new update, and shows that count on the card. refreshData runs once the activity is created
 * and again whenever either reload-success event arrives on the main thread, so the badge follows
 * the latest stored data.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoMapcareSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.view.ItemDocumentionView;

import java.util.Collection;
import java.util.List;

public class CardUpdateNavCoFragment extends BaseFragment
{
	private ItemDocumentionView mItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_navco_service_card, container, false);
		mItem = (ItemDocumentionView) rootView.findViewById(R.id.item);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		refreshData(getSelectedCar());
	}

	public void refreshData(UserCarBO car)
	{
		// A null car leaves the card untouched and attaches no click listener.
		if (car != null)
		{
			// Example: a car eligible for mapcare with two entries, one of them new, plus RCC with
			// a new update, gives nb = 2. Mapcare entries count one by one, while each other
			// protocol adds at most one.
			int nb = 0;
			List<String> protocolsEligibility = car.getProtocolsEligibility();

			BOUserService boUserService = BOUserService.getInstance(getContext());

			Collection<CarUpdateInfoBO> mapcareUpdateInfos;

			if (protocolsEligibility.contains("mapcare"))
			{
				mapcareUpdateInfos = boUserService.getCarUpdateInfoForMapcare(getUserEmail(), car.getVin(), "MAPCARE");
				for (CarUpdateInfoBO carUpdateInfoBO : mapcareUpdateInfos)
				{
					if (MMXCarHelper.hasMapCareNewUpdate(car.getVin(), carUpdateInfoBO))
					{
						nb++;
					}
				}
			}

			if (protocolsEligibility.contains("update_software_rcc"))
			{
				CarUpdateInfoBO rccUpdateInfo = boUserService.getCarUpdateInfo(getUserEmail(), car.getVin(), "RCC");
				if (MMXCarHelper.hasRCCNewUpdate(car.getVin(), rccUpdateInfo))
				{
					nb++;
				}
			}

			if (protocolsEligibility.contains("update_software_nac"))
			{
				CarUpdateInfoBO nacsoftUpdateInfo = boUserService.getCarUpdateInfo(getUserEmail(), car.getVin(), "NAC_SOFT");
				if (MMXCarHelper.hasNacSoftwareNewUpdate(car.getVin(), nacsoftUpdateInfo))
				{
					nb++;
				}
			}

			if (protocolsEligibility.contains("update_carto_nac"))
			{
				CarUpdateInfoBO nacmapUpdateInfo = boUserService.getCarUpdateInfo(getUserEmail(), car.getVin(), "NAC_MAPS");
				if (MMXCarHelper.hasNacMappingNewUpdate(car.getVin(), nacmapUpdateInfo))
				{
					nb++;
				}
			}

			mItem.setView(getString(R.string.Vehicle_Services_Navigation_Card), nb, "", false);
			// Each refresh replaces the listener; a tap opens the navigation update screen.
			mItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					com.base.view.activities.UpdateNavCoActivity.Companion.launchActivity(getActivity());
				}
			});
		}
	}

	public void onEventMainThread(BOReloadCarUpdateInfoSuccessEvent event)
	{
		refreshData(getSelectedCar());
	}

	public void onEventMainThread(BOReloadCarUpdateInfoMapcareSuccessEvent event)
	{
		refreshData(getSelectedCar());
	}
}
