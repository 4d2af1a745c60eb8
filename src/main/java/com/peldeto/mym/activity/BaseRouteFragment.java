/*
 * Shows an optional icon, title, message and up to two action buttons, all taken from the fragment
 * arguments. onCreate copies the arguments into fields, onCreateView inflates the layout and
 * caches the views, and onViewCreated renders them through initView, which shows each part only
 * when it has content. While the fragment is started, a click on either button logs a tagging
 * event and then calls the abstract onClickAction1 or onClickAction2. updateView swaps in new
 * content and renders it again.
 */
package com.peldeto.mym.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;

public abstract class BaseRouteFragment extends BaseFragment {

    private ImageView ivIcon;

    private int idIcon;
    private String title;
    private String action1Label;
    private String action2Label;

    private TextView tvTitle;
    protected TextView tvMessage;
    protected Button btnAction1;
    private Button btnAction2;
    protected String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before onCreate; a missing ARG_ID_ICON reads as 0 and a missing
        // string as null, which initView treats as absent.
        Bundle bundle = getArguments();
        idIcon = bundle.getInt("ARG_ID_ICON");
        title = bundle.getString("ARG_TITLE");
        message = bundle.getString("ARG_MESSAGE");
        action1Label = bundle.getString("ARG_ACTION_1");
        action2Label = bundle.getString("ARG_ACTION_2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_base_route, container, false);
        findViewById(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Must run before initView and setListener, which use these view fields without null checks.
     */
    protected void findViewById(View view) {
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        btnAction1 = (Button) view.findViewById(R.id.btn_action_1);
        btnAction2 = (Button) view.findViewById(R.id.btn_action_2);
    }

    protected void initView() {
        // 0 means no icon, which is also what getInt returns for a missing key.
        if (idIcon != 0) {
            ivIcon.setImageResource(idIcon);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // Title and message are hidden only when null; an empty string leaves the view visible but
        // blank.
        if (message != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        // Unlike the texts, a button is also hidden when its label is empty.
        if (action1Label != null && !action1Label.isEmpty()) {
            btnAction1.setText(action1Label);
            btnAction1.setVisibility(View.VISIBLE);
        } else {
            btnAction1.setVisibility(View.GONE);
        }
        if (action2Label != null && !action2Label.isEmpty()) {
            btnAction2.setText(action2Label);
            btnAction2.setVisibility(View.VISIBLE);
        } else {
            btnAction2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // One listener serves both buttons and picks the action by the clicked view's id; the
        // tagging event is pushed before the subclass action runs.
        onClickListener = view -> {
            final int id = view.getId();
            if (id == R.id.btn_action_1) {
                taggingRepository.pushClickEvent("SCAN_VIN_CLICK", "SCAN_VIN_CLICK", "SCAN_VIN_CLICK", "");
                onClickAction1();
            } else if (id == R.id.btn_action_2) {
                taggingRepository.pushClickEvent("SCAN_VIN_CLICK_HELP", "SCAN_VIN_CLICK_HELP", "SCAN_VIN_CLICK_HELP", "");
                onClickAction2();
            }
        };
        setListener();
    }

    private View.OnClickListener onClickListener;

    protected void setListener() {
        btnAction1.setOnClickListener(onClickListener);
        btnAction2.setOnClickListener(onClickListener);
    }

    public abstract void onClickAction1();

    public abstract void onClickAction2();

    /**
     * Overwrites all five values, so passing null or 0 hides that part; the views must already
     * exist, which holds only after onCreateView.
     */
    public void updateView(int idIcon, String title, String message, String action1Label, String action2Label) {
        this.idIcon = idIcon;
        this.title = title;
        this.message = message;
        this.action1Label = action1Label;
        this.action2Label = action2Label;

        initView();
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through the fragment's
     * resources.
     */
    protected void setTitleColor(int color) {
        tvTitle.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the field only; onStart builds a new listener and binds it to both buttons again.
        onClickListener = null;
    }
}
