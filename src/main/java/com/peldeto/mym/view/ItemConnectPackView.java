/*
 * Shows one connect pack as an icon, a title, a price and a bulleted description, all taken from
 * resource ids given to setView.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

public class ItemConnectPackView extends RelativeLayout {

    private Context ctx;

    private ImageView ivIcon;
    private TextView tvDescription;
    private TextView tvTitle;

    private TextView tvPrice;

    public ItemConnectPackView(Context context) {
        super(context);
        init(context);
    }

    public ItemConnectPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_item_connect_pack, this, true);

        ivIcon = findViewById(R.id.image);
        // The title and description ids come from the mypeugeot package's R class, so the inflated
        // layout must define them there.
        tvTitle = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        tvDescription = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        tvPrice = findViewById(R.id.tv_price);
    }

    /**
     * Every argument is a resource id; idDescription must name a string array, not a single
     * string.
     */
    public void setView(int idIcon, int idTitle, int idDescription, int idPrice) {
        this.ivIcon.setImageDrawable(getResources().getDrawable(idIcon));
        tvTitle.setText(idTitle);
        tvPrice.setText(idPrice);

        String[] description = getResources().getStringArray(idDescription);

        String txtDescription = "";

        // Each entry becomes a bullet line, with no newline after the last, e.g. {"A","B"} gives
        // "• A\n• B"; an empty array leaves the description empty.
        for (int i = 0; i < description.length; i++) {
            if (i == description.length - 1) {
                txtDescription += "•" + " " + description[i];
            } else {
                txtDescription += "•" + " " + description[i] + "\n";
            }
        }

        tvDescription.setText(txtDescription);
    }
}
