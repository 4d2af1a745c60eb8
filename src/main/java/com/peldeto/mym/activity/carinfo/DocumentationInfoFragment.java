/*
 * Lists documentation entries whose types come from the host activity's intent extras, using
 * DocumentationInfoAdapter under an inflated header view. The list sits inside a ScrollView whose
 * first child holds it. The types are copied into a list that is handed to the adapter once the
 * activity exists.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;

public class DocumentationInfoFragment extends BaseFragment {
    private ViewGroup groupHeader;
    private ImageView imgHeader;

    private ListView docList;
    private DocumentationInfoAdapter adapter;
    /**
     * Filled from the intent and then handed to the adapter; the field is replaced afterwards.
     */
    private ArrayList<String> values = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is a ScrollView, and its first child is the layout that holds the
        // list.
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.fragment_documentation_info, container, false);

        ViewGroup layout = (ViewGroup) scrollView.getChildAt(0);

        docList = (ListView) layout.findViewById(R.id.listView);

        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Expects the intent to carry extras with a "type" string list; without them the
            // extras lookup or the loop fails.
            Bundle extras = intent.getExtras();
            ArrayList<String> typeDoc = extras.getStringArrayList("type");
            for (String docType : typeDoc) {
                values.add(docType);
            }
        }
        LayoutInflater mInflater = ((Activity) getContext()).getLayoutInflater();
        // With no parent, the header's own root layout attributes are not applied.
        View header = mInflater.inflate(R.layout.item_carinfo_childheader_documentation, null);
        // The header is added before setAdapter, which older ListView versions require.
        docList.addHeaderView(header);
        adapter = new DocumentationInfoAdapter(getContext(), values);

        docList.setAdapter(adapter);
        // The adapter keeps its own reference to the list, so replacing this field leaves the rows
        // intact. A second call fills the fresh list.
        values = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initHeader() {
        int colorDisabled = UIUtils.getColorByAttribute(getContext(), R.attr.colorServiceInactive);
        imgHeader.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        groupHeader.setBackgroundColor(colorDisabled);
        imgHeader.getDrawable().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
    }
}
