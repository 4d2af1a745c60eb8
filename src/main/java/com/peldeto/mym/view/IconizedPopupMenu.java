package com.peldeto.mym.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A popup menu that shows the icons of its items beside their titles.
 */
public class IconizedPopupMenu extends PopupMenu {

    public IconizedPopupMenu(Context context, View anchor) {
        super(context, anchor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            setForceShowIcon(true);
    }
}
