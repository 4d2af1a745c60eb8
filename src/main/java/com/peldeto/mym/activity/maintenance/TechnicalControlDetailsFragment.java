/*
 * Shows the detail screen for one technical check held in a TechnicalCheckBO. newInstance packs
 * the check and a declarable flag into the arguments, onCreateView reads them back (or from saved
 * state) and picks one of two layouts, and onActivityCreated fills the header, texts, price
 * banner, legal link and declare button. The layout choice is kept in showContact, which later
 * decides whether the sliding contact panel is wired up and whether onResume refreshes the dealer
 * in the embedded ContactSheetFragment. onSaveInstanceState writes the same two keys that
 * newInstance uses, so both sources restore the same state.
 */
package com.peldeto.mym.activity.maintenance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.PrefereTotalView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class TechnicalControlDetailsFragment extends BaseFragment
{
  /**
   * Bundle keys shared by the arguments and the saved state, so one reading path serves both.
   */
  private static final String EXTRA_BO = "EXTRA_BO";
  private static final String EXTRA_STEP_DECLARABLE = "EXTRA_STEP_DECLARABLE";

  private TechnicalCheckBO technicalCheckBO;
  private ViewGroup root;
  private boolean isStepDeclarable;
  /**
   * Set in onCreateView from the layout choice; onActivityCreated and refreshSlidingPanel read it
   * to touch the sliding panel and dealer views only when the contact layout was inflated.
   */
  private boolean showContact;
  private SlidingUpPanelLayout slidingPaneLayout;

  public TechnicalControlDetailsFragment()
  {
  }

  /**
   * The check and the flag travel in the arguments, which onCreateView reads before any saved
   * state.
   */
  public static TechnicalControlDetailsFragment newInstance(TechnicalCheckBO technicalCheckBO, boolean isStepDeclarable)
  {
    TechnicalControlDetailsFragment result = new TechnicalControlDetailsFragment();

    Bundle args = new Bundle();
    args.putParcelable(EXTRA_BO, technicalCheckBO);
    args.putBoolean(EXTRA_STEP_DECLARABLE, isStepDeclarable);

    result.setArguments(args);
    return result;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Arguments win over saved state, which is only read when no arguments were set and it holds a
    // check. One of the two must supply a check, because the condition below calls
    // technicalCheckBO directly.
    if (getArguments() != null)
    {
      this.technicalCheckBO = getArguments().getParcelable(EXTRA_BO);
      this.isStepDeclarable = getArguments().getBoolean(EXTRA_STEP_DECLARABLE);
    }
    else if (savedInstanceState != null && savedInstanceState.getParcelable(EXTRA_BO) != null)
    {
      this.technicalCheckBO = (TechnicalCheckBO) savedInstanceState.getParcelable(EXTRA_BO);
      this.isStepDeclarable = savedInstanceState.getBoolean(EXTRA_STEP_DECLARABLE);
    }

    // The contact layout needs all four conditions: check not performed, pre-check parameter on, a
    // theoretical date set, and that date at or after now. For example, a date one day ahead on an
    // unperformed check gives the contact layout, while a past date, a null date or a performed
    // check gives the no-contact layout.
    if (!technicalCheckBO.isPerformed() && Parameters.getInstance(getContext()).isPreTechnicalCheckEnabled() && technicalCheckBO.getTheoricDate() != null && technicalCheckBO.getTheoricDate().getTime() >= System.currentTimeMillis())
    {
      showContact = true;
      root = (ViewGroup) inflater.inflate(R.layout.fragment_technical_control_details, container, false);
    }
    else
    {
      showContact = false;
      root = (ViewGroup) inflater.inflate(R.layout.fragment_technical_control_details_no_contact, container, false);
    }

    if (isDS())
    {
      root.setBackgroundColor(Color.WHITE);
    }

    return root;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // Performed checks get the performed menu, other checks the plain one, and a check that is not
    // declarable adds no items at all.
    if (technicalCheckBO.isPerformed() && isStepDeclarable)
    {
      inflater.inflate(R.menu.menu_maintenance_item_performed, menu);
    }
    else if (isStepDeclarable)
    {
      inflater.inflate(R.menu.menu_maintenance_item, menu);
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(false);

    // The contact sheet is added under its class name as tag; refreshSlidingPanel finds it again
    // both by this container id and by that tag.
    getChildFragmentManager()
            .beginTransaction()
            .replace(R.id.ContactSheetFragment, ContactSheetFragment.newInstance(-1f, false), ContactSheetFragment.class.getSimpleName())
            .commit();

    TextView txtDate = (TextView) root.findViewById(R.id.txt_date);
    ImageView imgPicto = (ImageView) root.findViewById(R.id.imgPicto);
    // SRC_IN keeps each drawable's shape but replaces its colours: the pictogram turns white and,
    // when a background exists, it takes the header colour.
    imgPicto.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    if (imgPicto.getBackground() != null)
    {
      imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.maintenanceDetailsHeaderBackground), PorterDuff.Mode.SRC_IN);
    }
    // The text is the to-be-done label, a newline, then the theoretical date with day and year, or
    // nothing after the newline when no date is set; the label and 0.9f are passed on so the label
    // part can be sized against the date.
    String strCurrentDate = getString(R.string.VehicleInspection_Detail_ToBeDone) + "\n" + (technicalCheckBO.getTheoricDate() != null ? DateUtils.formatDateTime(getContext(), technicalCheckBO.getTheoricDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) : "");
    UIUtils.spanRelativeSizeTextView(txtDate, strCurrentDate, getString(R.string.VehicleInspection_Detail_ToBeDone), 0.9f);

    TextView title = getView().findViewById(androidx.work.R.id.title);
    TextView description = getView().findViewById(R.id.description);

    // The pre-check parameter, which also helped pick the layout, selects which title and
    // description pair is shown; both strings take the brand label as their format argument.
    if (Parameters.getInstance(getActivity()).isPreTechnicalCheckEnabled())
    {
      title.setText(getString(R.string.PreVehicleInspection_Detail_title, getString(R.string.VehicleSpecs_BrandLabel)));
      description.setText(getString(R.string.PreVehicleInspection_Detail_Text, getString(R.string.VehicleSpecs_BrandLabel)));
    }
    else
    {
      title.setText(getString(R.string.VehicleInspection_Detail_title, getString(R.string.VehicleSpecs_BrandLabel)));
      description.setText(getString(R.string.VehicleInspection_Detail_Text, getString(R.string.VehicleSpecs_BrandLabel)));
    }

    // The panel is wired only when showContact chose the contact layout in onCreateView.
    if(showContact)
    {
      initSlidingPanel();
    }

    TextView price = getView().findViewById(R.id.price);
    View unitView = getView().findViewById(R.id.unitView);
    TextView priceDescription = getView().findViewById(R.id.priceDescription);
    TextView banniereDescription = getView().findViewById(R.id.baniereDescription);

    // Only price is null-checked, so when it exists the unit, price description and banner views
    // are expected too. The free price gets an asterisk that pairs with the one added to the legal
    // link below, and the unit and price description are hidden.
    if (price != null)
    {
      price.setText(getActivity().getString(R.string.Appointment_Price_Free) + "*");
      price.setTextSize(15);
      unitView.setVisibility(View.GONE);
      priceDescription.setVisibility(View.GONE);
      banniereDescription.setText(R.string.Appointment_Price_Text_VehicleInspection);
    }


    // Starts the declaration screen for this check from the host activity, expecting a result
    // back.
    getView().findViewById(R.id.declareButton).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        MaintenanceDeclarationActivity.launchActivityForResult(getActivity(), technicalCheckBO);
      }
    });

    TextView txt_legal = (TextView) getView().findViewById(R.id.txt_legal);
    txt_legal.setPaintFlags(txt_legal.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    // Final so the click listener below can capture it.
    final String urlCGUControl = Parameters.getInstance(getActivity()).getUrlCguControl();


    // A null or empty URL hides the legal link. Otherwise the asterisk is prefixed, and a tap logs
    // a tagging event, then opens the URL in WebviewSimpleActivity titled with the terms string.
    if(TextUtils.isEmpty(urlCGUControl))
    {
      txt_legal.setVisibility(View.GONE);
    }
    else
    {
      txt_legal.setText("*" + txt_legal.getText().toString());


      txt_legal.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          taggingRepository.pushClickEvent("TECHNICALCHECK_DETAIL", "CLICK_TECHNICALCONTROL_UGC", "OPEN_WEB_CGU_CONTROL", "");
          Intent browserIntent = new Intent(getContext(), WebviewSimpleActivity.class);
          browserIntent.putExtra("arg_title", getString(R.string.Common_TermsOfUse));
          browserIntent.putExtra("arg_url", urlCGUControl);
          getContext().startActivity(browserIntent);
        }
      });
    }

    initPreferTotal();
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Runs on every resume, so the contact sheet gets fresh check data each time the screen
    // returns to the foreground.
    refreshSlidingPanel();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Same keys as newInstance, so the saved-state branch in onCreateView can rebuild the check
    // and flag.
    outState.putParcelable(EXTRA_BO, technicalCheckBO);
    outState.putBoolean(EXTRA_STEP_DECLARABLE, isStepDeclarable);

    super.onSaveInstanceState(outState);
  }

  ////////////////////
  //// SLIDING PANEL

  private void initSlidingPanel()
  {
    // Kept in a field so both listeners below read the panel state at the moment of the tap.
    slidingPaneLayout = (SlidingUpPanelLayout) getView().findViewById(R.id.sliding_layout);

    TextView btnContact = (TextView) getView().findViewById(com.peldeto.mym.mypeugeot.R.id.btn_contact);
    btnContact.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Acts as a toggle: a collapsed panel expands, and any other state collapses.
        SlidingUpPanelLayout.PanelState currentState = slidingPaneLayout.getPanelState();
        if (currentState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
          slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        else {
          slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

      }
    });

    // Touching the content collapses an open contact panel and consumes the touch
    root.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener()
    {

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // Returning false while collapsed lets the scroll view handle the touch as usual.
        if(slidingPaneLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
        {
          slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
          return true;
        }
        return false;
      }
    });
  }


  private void refreshSlidingPanel()
  {
    // Dealer refresh and hiding the quotation button run only with the contact layout; the
    // technical-check data is handed to the sheet in both layouts.
    if(showContact)
    {
      ((ContactSheetFragment) getChildFragmentManager().findFragmentById(R.id.ContactSheetFragment)).onDealerChanged();
      ((ContactSheetFragment) getChildFragmentManager().findFragmentById(R.id.ContactSheetFragment)).hideQuotationButton();
    }
    ((ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName())).setDataForTechnicalCheck(-1f, technicalCheckBO);
  }


  private void initPreferTotal()
  {
    PrefereTotalView preferTotal = (PrefereTotalView) root.findViewById(R.id.prefere_total);

    // With the parameter on, the logo loads from its URL and the info button opens a webview; with
    // it off the view is hidden.
    if (Parameters.getInstance(getContext()).isPrefereTotal())
    {
      preferTotal.loadLogo(Parameters.getInstance(getContext()).getUrlPreferTotalLogo());

      preferTotal.setOnClickInfoListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Intent browserIntent = new Intent(getContext(), WebviewSimpleActivity.class);
          browserIntent.putExtra("arg_title", mRes.getString(R.string.Prefer_Total_Title, mRes.getString(R.string.brand_name)));
          // The page address is the middleware base URL followed directly by the page path, with
          // no separator added here.
          browserIntent.putExtra("arg_url", Parameters.getInstance(getContext()).getURLMiddleware() + Parameters.getInstance(getContext()).getUrlPrefereTotal());
          startActivity(browserIntent);
        }

      });

    }
    else
    {
      preferTotal.setVisibility(View.GONE);
    }
  }

}
