/*
 * Turns a list of document-type strings into rows. "scan" and "start" rows each get their own
 * title, text and icon, plus a button that opens the matching app or its store page depending on
 * whether the app is installed. Other types get a freshly inflated row left with the layout's
 * default content. A static holder caches the row's views in the view tag for reuse.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.AppUtils;

import java.util.List;

public class DocumentationInfoAdapter extends ArrayAdapter<String> {
    Context context;
    /**
     * Same list given to the superclass; getView reads positions from it directly.
     */
    private final List<String> values;

    public DocumentationInfoAdapter(Context context, List<String> values) {
        super(context, R.layout.item_carinfo_child_documentation, values);
        this.context = context;
        this.values = values;

    }

    /**
     * Caches the four row views so a recycled row skips the findViewById lookups.
     */
    static class DocumentationHolder {
        TextView txtTitle;
        TextView txtDoc;
        ImageView imgDoc;
        Button btnDoc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DocumentationHolder holder;
        final String docType = values.get(position);
        // A recycled view is reused only for "scan" and "start"; any other type, e.g. "manual",
        // always inflates a new row so it never shows another type's content.
        if (convertView == null
                || !("scan".equalsIgnoreCase(docType) || "start".equalsIgnoreCase(docType))) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_carinfo_child_documentation, parent, false);
            holder = new DocumentationHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            holder.txtDoc = (TextView) convertView.findViewById(R.id.textDoc);
            holder.imgDoc = (ImageView) convertView.findViewById(R.id.ic_doc);
            holder.btnDoc = (Button) convertView.findViewById(R.id.btn_doc);

            convertView.setTag(holder);
        } else {
            holder = (DocumentationHolder) convertView.getTag();
        }

        // Matching ignores case, so "SCAN" and "Scan" also get the scan row.
        if ("scan".equalsIgnoreCase(docType)) {
            holder.txtTitle.setText(R.string.Services_Contract_Scan_Title);
            holder.txtDoc.setText(R.string.Services_Contract_Scan_Text);
            holder.imgDoc.setImageResource(R.drawable.ic_scan);

            // The install check runs at bind time and is captured in the listener, so the button's
            // action matches the label shown even if the app is installed later.
            final boolean isInstalled = AppUtils.isApplicationInstalled(getContext(), context.getString(R.string.ScanMy_AppID));

            if (isInstalled) {
                holder.btnDoc.setText(R.string.Services_Contract_Button_Open);
            } else {
                holder.btnDoc.setText(R.string.Services_Contract_Button_Install);
            }
            // The listener is replaced on every bind, so a recycled row never keeps another row's
            // action.
            holder.btnDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isInstalled) {
                        AppUtils.launchApplicationByPackageName(getContext(), context.getString(R.string.ScanMy_AppID));
                    } else {
                        AppUtils.lauchPlayStoreForPackage(getContext(), context.getString(R.string.ScanMy_AppID));
                    }

                }
            });
        } else if ("start".equalsIgnoreCase(docType)) {
            holder.txtTitle.setText(R.string.Services_Contract_Start_Discover_Title);
            holder.txtDoc.setText(R.string.Services_Contract_Start_Discover_Text);
            holder.imgDoc.setImageResource(R.drawable.ic_start);

            // Same flow as the scan branch, using the StartMy package id.
            final boolean isInstalled = AppUtils.isApplicationInstalled(getContext(), context.getString(R.string.StartMy_AppID));

            if (isInstalled) {
                holder.btnDoc.setText(R.string.Services_Contract_Button_Open);
            } else {
                holder.btnDoc.setText(R.string.Services_Contract_Button_Install);
            }
            holder.btnDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isInstalled) {
                        AppUtils.launchApplicationByPackageName(getContext(), context.getString(R.string.StartMy_AppID));
                    } else {
                        AppUtils.lauchPlayStoreForPackage(getContext(), context.getString(R.string.StartMy_AppID));
                    }

                }
            });
        }

        return convertView;
    }
}
