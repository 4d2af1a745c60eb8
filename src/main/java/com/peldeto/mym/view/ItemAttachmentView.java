/*
 * Displays one attached file as a row with its name, an optional divider and a status slot.
 * setStatusMode swaps that slot between a progress spinner and one of three icons. The file owner
 * gets taps on the status icon through removeFile.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.peldeto.mym.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ItemAttachmentView extends LinearLayout {

    /**
     * The five status values are limited at compile time by the StatusMode annotation, which has
     * source retention and so is checked by lint only.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_UPLOAD = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_CLOSE = 4;

    private Context ctx;

    private View divider;
    private TextView tvFileName;
    private ImageView ivState;
    private ProgressBar progressBar;

    public ItemAttachmentView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context ctx) {
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_item_attachment, this, true);

        setOrientation(VERTICAL);

        findViewById();
    }

    /**
     * This no-argument overload hides nothing: the calls inside it resolve to View's
     * findViewById(int).
     */
    private void findViewById() {
        divider = findViewById(R.id.divider1);
        tvFileName = (TextView) findViewById(R.id.tv_filename);
        ivState = (ImageView) findViewById(R.id.iv_status);
        progressBar = findViewById(R.id.progress_bar);
    }

    public void setFileName(String s) {
        tvFileName.setText(s);
    }

    public void setStatusMode(@StatusMode int status) {

        switch (status) {
            case STATUS_UPLOAD:
                // While uploading, the icon is INVISIBLE so it keeps its space and the row does
                // not shift when the spinner is swapped for an icon.
                ivState.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case STATUS_DONE:
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.header_valider);
                progressBar.setVisibility(View.GONE);
                break;

            case STATUS_ERROR:
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.icon_alert_small);
                progressBar.setVisibility(View.GONE);
                break;

            case STATUS_CLOSE:
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageResource(R.drawable.header_fermer);
                // Unlike done and error, which make the spinner GONE, close leaves it INVISIBLE so
                // it still takes up room.
                progressBar.setVisibility(View.INVISIBLE);
                break;

            // Any value outside the five constants lands here and hides both the icon and the
            // spinner.
            case STATUS_NONE:
            default:
                ivState.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void displayDivider() {
        // The divider is only ever shown here; nothing in this class hides it again.
        divider.setVisibility(VISIBLE);
    }

    public void removeFile(OnClickListener onClickListener) {
        // Only the status icon gets the listener; ViewGroups dispatch touches only to VISIBLE
        // children, so taps arrive only in the done, error or close modes.
        ivState.setOnClickListener(onClickListener);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_NONE, STATUS_UPLOAD, STATUS_DONE, STATUS_ERROR, STATUS_CLOSE})
    public @interface StatusMode {
    }
}
