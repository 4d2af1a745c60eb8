package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

/**
 * Implementation of a different widget.
 *
 */

public class ItemInformationView extends RelativeLayout {

    private Context ctx;

    private ImageView ivIcon;
    private View vSeparator;
    private TextView tvTitle;
    private TextView tvDescription;
    private Button btMore;

    /**
     * Constructor of ItemInformationView class.
     * @param context
     */
    public ItemInformationView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor of ItemInformationView class.
     * @param context
     * @param attrs
     */
    public ItemInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout and binds the child views.
     * @param ctx
     */
    private void init(Context ctx) {
        // Context is kept for later use; the two-argument constructor reads no custom attributes.
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.view_item_information, this, true);
        ivIcon = (ImageView) findViewById(R.id.image);
        // These ids come from another R class than the layout, so the layout must declare them
        // under that package's resources or the fields are null.
        tvTitle = (TextView) findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        tvDescription = (TextView) findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        btMore = (Button) findViewById(com.peldeto.mym.mypeugeot.R.id.btn_more);
        vSeparator = findViewById(R.id.separator);
    }

    /**
     * Overloaded method that takes care to set view.
     * @param titleRes
     * @param descRes
     * @param buttonRes
     * @param isVisibleImage
     */
    public void setView(int titleRes,
                        int descRes,
                        int buttonRes,
                        boolean isVisibleImage) {
        // INVISIBLE keeps the icon's space in the layout, so the text does not shift when the
        // image is hidden.
        ivIcon.setVisibility(isVisibleImage ? VISIBLE : INVISIBLE);
        setView(titleRes, descRes, buttonRes);
    }

    /**
     * Method that takes care to set view.
     * @param titleRes
     * @param descRes
     * @param buttonRes
     */
    public void setView(int titleRes,
                        int descRes,
                        int buttonRes) {
        // All three arguments must be valid string resource ids; passing 0 throws a
        // resource-not-found exception.
        tvTitle.setText(titleRes);
        tvDescription.setText(descRes);
        btMore.setText(buttonRes);
    }

    /**
     * Method that takes care to set the visibility separator.
     * @param visibility
     */
    public void setVisibilitySeparator(int visibility) {
        vSeparator.setVisibility(visibility);
    }

    /**
     * Method that takes care to set listener on click.
     * @param ocl
     */
    public void setOnClickItemListener(OnClickListener ocl) {
        // Clicks on the whole row are separate from the button's own listener, which consumes its
        // own clicks.
        this.setOnClickListener(ocl);
    }

    /**
     * Method that takes care to set button listener.
     * @param ocl
     */
    public void setOnClickButtonListener(OnClickListener ocl) {
        btMore.setOnClickListener(ocl);
    }
}
