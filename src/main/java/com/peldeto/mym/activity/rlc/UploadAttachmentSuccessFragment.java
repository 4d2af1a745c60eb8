/*
 * Success screen for a contact form, tagged as CONTACT_FORM_SUCCESS. It inflates its layout and
 * shows a confirmation message with the user's email highlighted in color. The OK button is wired
 * in onStart to forward clicks to the host activity, which must implement the nested listener
 * interface. The click listener is dropped in onStop and rebuilt on the next onStart, while the
 * activity reference is dropped in onDetach.
 */
package com.peldeto.mym.activity.rlc;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class UploadAttachmentSuccessFragment extends BaseFragment {

    private TextView btnOk;
    private TextView tvMsgSuccess;

    private View.OnClickListener onClickListener;
    private SendFormSuccesFragmentListener sendFormSuccesFragmentListener;

    public interface SendFormSuccesFragmentListener {
        void onActionOk();
    }

    public static UploadAttachmentSuccessFragment newInstance() {
        return new UploadAttachmentSuccessFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup parent, final Bundle bundle) {
        // The inflated view is not attached to the parent (the last argument is false), so the
        // fragment framework adds it.
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.fragment_upload_attachment_success, parent, false);
        findViewById(viewGroup);
        // The click listener is only built in onStart, so this call sets whatever the field holds
        // at this point, which is null on first creation; the call at the end of onStart attaches
        // the real listener.
        setListener();
        initView();

        // The screen-open event is pushed on every view creation, so recreating the view tags it
        // again.
        taggingRepository.pushOpenScreenEvent("CONTACT_FORM_SUCCESS", "");

        return viewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The host activity must implement SendFormSuccesFragmentListener; otherwise starting the
        // fragment throws a RuntimeException.
        if (!(getActivity() instanceof UploadAttachmentSuccessFragment.SendFormSuccesFragmentListener)) {
            throw new RuntimeException(getActivity().toString()
                    + " must implement ContactSupportFragmentListener");
        }
        sendFormSuccesFragmentListener = (UploadAttachmentSuccessFragment.SendFormSuccesFragmentListener) getActivity();

        // A new listener is built on each start. It only reacts to the btn_ok id and forwards to
        // the host's onActionOk.
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                int viewId = v.getId();
                if (viewId == com.peldeto.mym.mypeugeot.R.id.btn_ok) {

                    sendFormSuccesFragmentListener.onActionOk();
                }
            }
        };

        // This attaches the listener just built to the OK button; onCreateView has already run by
        // this point, so btnOk is set.
        setListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity reference is cleared so the detached fragment no longer holds it.
        sendFormSuccesFragmentListener = null;
    }

    private void findViewById(final View rootView) {
        btnOk = rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_ok);
        tvMsgSuccess = rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.msg_success);
    }

    private void setListener() {

        btnOk.setOnClickListener(onClickListener);
    }

    private void initView() {

        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());

        btnOk.setEnabled(true);

        // The formatted message is expected to end with the email, and the span below relies on
        // that.
        String email = getUserEmail();
        String mailConfirmString = getString(R.string.RLC_ContactForm_ConfirmationPage_Success_Text, email);
        // The span covers the last email.length() characters. For example, a 20-character message
        // with a 7-character email gives indexEmail 13 and a span of 13 to 20; the span lines up
        // with the email only when the string resource places it last.
        int indexEmail = mailConfirmString.length() - email.length();
        Spannable spannable = new SpannableString(mailConfirmString);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.spanMail)), indexEmail, mailConfirmString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // When the stored contact origin is exactly "non-care", the message is hidden. Any other
        // value shows the highlighted text.
        if(sharedPreferencesHelper.getContactFrom().equals("non-care")){
            tvMsgSuccess.setVisibility(View.GONE);
        }else{
            tvMsgSuccess.setVisibility(View.VISIBLE);
            tvMsgSuccess.setText(spannable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is cleared on stop, and onStart builds and attaches a new listener on each
        // restart.
        onClickListener = null;
    }
}
