/*
 * Binds a list of Application entries to rows showing name, description, icon and an action
 * button. getView reuses rows through a holder stored in the view tag, and each bind checks
 * whether the app's id is installed. Installed apps get an access label and launch on tap; others
 * get an install label, log a tagging event and open the store page for getStoreId().
 */
package com.peldeto.mym.activity.hubapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.AppUtils;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.Application;
import com.peldeto.mym.utilities.UIUtils;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class HubAppAdapter extends ArrayAdapter<Application> {

    /**
     * The same list handed to ArrayAdapter; getView reads positions from it directly.
     */
    private final List<Application> apps;
    private Context context;
    private AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);

    public HubAppAdapter(Context context, List<Application> app) {
        super(context, R.layout.item_carinfo_child_documentation, app);
        this.context = context;
        this.apps = app;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows are inflated once and their child views cached in a holder set as the tag;
        // recycled rows fetch that holder instead of calling findViewById again.
        HubAppHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_carinfo_child_documentation, parent, false);
            holder = new HubAppHolder();
            holder.txtTitle = convertView.findViewById(androidx.work.R.id.title);
            holder.txtDoc = convertView.findViewById(R.id.textDoc);
            holder.imgDoc = convertView.findViewById(R.id.ic_doc);
            holder.btnDoc = convertView.findViewById(R.id.btn_doc);
            convertView.setTag(holder);
        } else
            holder = (HubAppHolder) convertView.getTag();

        final Application appBO = apps.get(position);

        // A null entry returns the row without binding, so a recycled row keeps the content it
        // last showed.
        if (appBO == null)
            return convertView;

        holder.txtTitle.setText(appBO.getName());

        holder.txtDoc.setText(appBO.getDescription());

        // The icon is looked up by the resource name stored on the Application.
        Drawable drawable = UIUtils.getDrawableResourceByName(getContext(), appBO.getIcon());
        holder.imgDoc.setImageDrawable(drawable);

        final boolean isInstalled = appUtils.isApplicationInstalled(appBO.getId());

        if (isInstalled)
            holder.btnDoc.setText(R.string.HubApp_Access_Button);
        else
            holder.btnDoc.setText(R.string.HubApp_Install_Button);

        // The listener is replaced on every bind so it uses this row's appBO and install state,
        // not those of whatever the recycled view showed before.
        holder.btnDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInstalled)
                    appUtils.launchApplicationByPackageName(appBO.getId());
                else {
                    BaseActivity.taggingRepository.pushClickEvent("MY_APPS", "CLICK_DOWNLOAD", "OPEN_APP", "");
                    appUtils.lauchPlayStoreForPackage(appBO.getStoreId());
                }
            }
        });

        return convertView;
    }

    private static class HubAppHolder {
        TextView txtTitle;
        TextView txtDoc;
        ImageView imgDoc;
        TextView btnDoc;
    }

}
