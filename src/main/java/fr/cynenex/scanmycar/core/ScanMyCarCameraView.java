/*
 * A plain FrameLayout that registers itself as the camera view held by the ScanMyCarManager
 * singleton. Each of its four constructors calls the same init step, which also gives the view a
 * generated id. When several instances are created, the latest one replaces the earlier one in the
 * manager.
 */
package fr.cynenex.scanmycar.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * ScanMyCar camera integration
 */
public class ScanMyCarCameraView extends FrameLayout {

    public ScanMyCarCameraView(Context context) {
        super(context);
        init();
    }

    public ScanMyCarCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanMyCarCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ScanMyCarCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // A generated id keeps this view distinct from other views in the same hierarchy without a
        // layout-assigned id.
        setId(View.generateViewId());
        // Registration happens during construction, so the manager can return this view before it
        // is attached to a window.
        ScanMyCarManager.getInstance().setScanMyCarCameraView(this);
    }

}
