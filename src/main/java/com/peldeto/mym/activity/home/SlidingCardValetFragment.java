/*
 * Shows the valet card with two optional actions. A call button opens the valet URL from
 * SharedPreferencesHelper in the in-app browser, and an info icon opens the valet info URL from
 * Parameters in WebviewSimpleActivity. Each action is shown only when its own URL is non-empty,
 * and the info icon is also tinted to the assistance title text colour.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomTextView;
import com.peldeto.mym.view.InappBrowser;

public class SlidingCardValetFragment extends BaseFragment {

    private ViewGroup root;
    private CustomTextView btnCall;
    private ImageView iconInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_card_valet, container, false);
        btnCall = (CustomTextView) root.findViewById(R.id.btn_call);
        iconInfo = (ImageView) root.findViewById(com.peldeto.mym.mypeugeot.R.id.icon_info);
        initCard();
        return root;
    }

    private void initCard() {
        // Read once when the card is built, and the click handler captures this value.
        String urlDsValet = SharedPreferencesHelper.getInstance(getContext()).getValetURL();

        // A null or whitespace-only URL hides the call button.
        if (urlDsValet != null && !urlDsValet.trim().isEmpty()) {
            btnCall.setVisibility(View.VISIBLE);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("HOME_DSCLUB_VALET",
                            "CLICK_VALET_FORM_BUTTON", "OPEN_SERVICE_VALET_FORM", "");
                    if (!urlDsValet.isEmpty()) {
                        Uri uri = Uri.parse(urlDsValet);
                        // The browser uses the toolbar background colour and the back icon for its
                        // chrome.
                        InappBrowser inappBrowser = new InappBrowser(ctx, R.color.toolbar_background, R.drawable.ic_back);
                        inappBrowser.launchUrl(ctx, uri);
                    }
                }
            });
        } else {
            btnCall.setVisibility(View.GONE);
        }

        // Visibility is decided by the same valet webview URL that the click opens.
        if (!TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlOnlyYouValetWebview())) {
            iconInfo.setVisibility(View.VISIBLE);
            iconInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("HOME_VALET",
                            "CLICK_VALET_INFO_BUTTON", "OPEN_ONLYYOU_INFO_WEBVIEW", "");
                    Intent intent = new Intent(getContext(), WebviewSimpleActivity.class);
                    intent.putExtra("arg_title", mRes.getString(R.string.Services_Menu_Title));
                    intent.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlOnlyYouValetWebview());
                    startActivity(intent);
                }
            });
            // mutate gives the icon its own drawable state, so tinting it does not change other
            // views that share the same drawable resource.
            Drawable wrappedDrawable = DrawableCompat.wrap(iconInfo.getDrawable().mutate());
            DrawableCompat.setTint(wrappedDrawable, UIUtils.getTextColor(getContext(), R.style.Contact_Assistance_TextTitle));
        } else {
            iconInfo.setVisibility(View.GONE);
        }
    }

}
