/*
 * Builds the vehicle documentation menu. It has an apps entry shown only when the selected car has
 * hub apps, either a ScanMyCar entry or a dashboard-LED web page entry, and a video entry. Tapping
 * videos first uses the cached playlist; when that is missing or empty, it shows a loader and asks
 * the back-office service. The service's success or error event hides the loader, then either
 * caches and opens the list or shows a no-videos dialog. onResume refreshes the ScanMyCar badge
 * from the vehicle status and a shared-preference flag.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.bouser.mym.event.BOGetCarVideosErrorEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.scanmycar.ScanMyCarLaunchActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager;
import com.peldeto.mym.utilities.HubAppsHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.VideoUtillsKt;
import com.peldeto.mym.view.ItemDocumentionView;

import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;

import java.util.ArrayList;
import java.util.List;

public class DocumentationFragment extends BaseFragment
{
	/**
	 * Set by showProgressLoader and cancelled only through hideProgressLoader, which tolerates it
	 * being null or already hidden.
	 */
	private ProgressDialog progress;

	private ItemDocumentionView mItemLED;
	private ItemDocumentionView mItemApp;
	private ItemDocumentionView mItemVideo;
	private ItemDocumentionView mItemScanMycar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_documentation, container, false);
		mItemLED = (ItemDocumentionView) rootView.findViewById(R.id.item_led);
		mItemApp = (ItemDocumentionView) rootView.findViewById(R.id.item_application);
		mItemVideo = (ItemDocumentionView) rootView.findViewById(R.id.item_video);
		mItemScanMycar = (ItemDocumentionView) rootView.findViewById(R.id.item_scam_my_car);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		HubAppsHelper helper = new HubAppsHelper(getContext());

		List<?> appList = helper.getAppsForSelectedCar();
		boolean showApps = !appList.isEmpty();

		if (showApps)
		{
			mItemApp.setVisibility(View.VISIBLE);
			mItemApp.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(getContext(), DocumentationAppsActivity.class);
					startActivity(i);
				}
			});
		}
		else
		{
			mItemApp.setVisibility(View.GONE);
		}

		// The ScanMyCar and LED entries are exclusive: when ScanMyCar is enabled, the LED entry is
		// hidden whatever URL is configured.
		if (ScanMyCarServiceManager.getInstance().isScanMyCarEnabled(getSelectedCar().getVin(), getActivity()))
		{
			mItemScanMycar.setVisibility(View.VISIBLE);
			mItemLED.setVisibility(View.GONE);
			mItemScanMycar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					taggingRepository.pushClickEvent("SCAN_MY_CAR_CATEGORY", "SCAN_MY_CAR_ACTION", "SCAN_MY_CAR_EVENT_LABEL", "");
					Intent i = new Intent(getContext(), ScanMyCarLaunchActivity.class);
					startActivity(i);
					// Clearing this flag after launching means onResume shows a zero badge until
					// something sets the flag again.
					SharedPreferencesHelper.getInstance(getContext()).setDocUpdateClicked(false);
				}
			});
		}
		else
		{
			// The LED entry appears only when a dashboard LED URL is configured; an empty or null
			// URL hides it.
			if (!TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlDashboardLed()))
			{
				mItemLED.setVisibility(View.VISIBLE);
				mItemLED.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent i = new Intent(getContext(), WebviewDashboardLEDsActivity.class);
						startActivity(i);
					}
				});
			}
			else
			{
				mItemLED.setVisibility(View.GONE);
			}
		}

		mItemVideo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkVideoPlayList();
			}
		});
	}

	private void checkVideoPlayList()
	{
		List playlistBOs = VideoUtillsKt.getVideoPlayList();
		// A null cached list and an empty one both fall through to the network call.
		if (playlistBOs != null && playlistBOs.size() > 0)
		{
			Logger.get().d(getClass(), "", "onActivityCreated", "find playlistBOs from cache, playlistBOs.size() = " + playlistBOs.size());
			TutorialVideosActivity.launchActivity(getContext(), new ArrayList<>(playlistBOs));
		}
		else
		{
			Logger.get().d(getClass(), "", "onActivityCreated", "not find playlistBOs from cache, call api");
			showProgressLoader();
			try
			{
				BOUserService.getInstance(getContext()).getCarVideos(VideoUtillsKt.getValueForCarVideo());
			}
			catch (NoConnectivityException e)
			{
				// With no connectivity the loader is hidden again and only a warning is logged;
				// the user sees no dialog.
				hideProgressLoader();
				Logger.get().w(getClass(), " ", "onActivityCreated", "Cannot load car videos, no connection");
			}
		}
	}

	public void onEvent(BOGetCarVideosSuccessEvent event)
	{
		hideProgressLoader();

		Logger.get().d(getClass(), "", "onEvent", "Now event BOGetCarVideosSuccess, nb videos = " + event.getPlaylistBOs().size());
		if (!event.getPlaylistBOs().isEmpty())
		{
			// Only non-empty results are cached, keyed by the second element of the array from
			// getValueForCarVideo.
			InMemoryCacheAPI.Companion.getInstance().add(VideoUtillsKt.getValueForCarVideo()[1], event.getPlaylistBOs());
			TutorialVideosActivity.launchActivity(getContext(), new ArrayList<>(event.getPlaylistBOs()));
		}
		else
		{
			showNoCarVideosMessage();
		}
	}

	public void onEvent(BOGetCarVideosErrorEvent event)
	{
		hideProgressLoader();
		showNoCarVideosMessage();
	}

	private void showNoCarVideosMessage()
	{
		((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.VehicleDocumentation_VideosMessage));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Example: status UPDATE_DETECTED with the doc-update flag set shows a badge of 1; any
		// other status, a cleared flag or an unknown vehicle shows 0.
		if (ScanMyCar.getInstance().getVehicle(getSelectedCar().getVin()) != null)
		{
			if (ScanMyCar.getInstance().getVehicle(getSelectedCar().getVin()).getVehicleStatus() == UserVehicleStatus.UPDATE_DETECTED
					&& SharedPreferencesHelper.getInstance(getContext()).isDocUpdateClicked())
			{
				mItemScanMycar.setView(getString(R.string.ScanMyCar_Tab), 1, "", false);
			}
			else
			{
				mItemScanMycar.setView(getString(R.string.ScanMyCar_Tab), 0, "", false);
			}
		}
		else
		{
			mItemScanMycar.setView(getString(R.string.ScanMyCar_Tab), 0, "", false);
		}
	}

	private void showProgressLoader()
	{
		// The back key can cancel the dialog but touching outside cannot. Its window background is
		// made transparent so only the loader layout shows, and each call replaces the stored
		// dialog.
		progress = ProgressDialog.show(getActivity(), null, null, false, true);
		progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progress.setContentView(R.layout.loader_view);
		progress.setCanceledOnTouchOutside(false);

	}

	private void hideProgressLoader()
	{
		if (progress != null && progress.isShowing())
		{
			progress.cancel();
		}
	}
}
