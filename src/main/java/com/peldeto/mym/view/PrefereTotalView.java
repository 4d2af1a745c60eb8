/*
 * Shows a logo loaded from a URL and an info icon whose clicks go to a caller-supplied listener.
 * initView inflates the layout and keeps both image views for the two public methods.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldeto.mym.R;
import com.squareup.picasso.Picasso;

public class PrefereTotalView extends RelativeLayout {

    private Context mCtx;
    private ImageView mLogo;
    private ImageView mInfo;

    public PrefereTotalView(Context context) {
        super(context);
        initView(context);
    }

    public PrefereTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mCtx = context;
        LayoutInflater.from(context).inflate(R.layout.view_prefere_total, this, true);
        mLogo = findViewById(R.id.img_logo);
        mInfo = findViewById(com.peldeto.mym.mypeugeot.R.id.icon_info);
    }

    public void loadLogo(String url) {
        // Picasso loads the image asynchronously, so the logo appears only after the download
        // completes.
        Picasso.with(mCtx).load(url).into(mLogo);
    }

    public void setOnClickInfoListener(View.OnClickListener listener) {
        // Replaces any earlier listener on the info icon.
        mInfo.setOnClickListener(listener);
    }

}
