package com.peldeto.mmx.pnm;

import android.content.Context;
import android.util.Log;

import com.peldeto.mmx.authentication.brandid.BID;
import com.peldeto.mmx.authentication.brandid.model.BIDField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Defines methods used for push notification registration process
 */
public class PushNotificationSender {

    private static final String TAG = "PushNotificationSender";
    private static final String OS_TYPE = "02";

    private Context mContext;
    private String hostBrandid;

    public PushNotificationSender(Context context) {
        mContext = context;
        hostBrandid = (mContext.getResources().getString(com.peldeto.mmx.pnm.transport.R.string.HOST_BRANDID));
    }

    /**
     * Management of data transfert to brand id
     * @param pushId PushNotification data
     * @param otherParams HashMap data
     * @return void
     */
    public void sendRegistrationIdToBrandId(String pushId, HashMap<String, String> otherParams) {
        Log.d(TAG, "sendRegistrationIdToBrandId");

        // A null pushId is sent as status "00"; any non-null id, even an empty one, gives "01".
        String statut = pushId == null ? "00" : "01";
        String tel = new String();
        if (otherParams != null) {
            // The map may lack the key, leaving tel null; the check below covers both null and
            // empty.
            tel = otherParams.get("USR_PHONE_NUMBER"); // included if not empty
        }
        List<BIDField> changedDatas = new ArrayList<>();
        changedDatas.add(new BIDField("NTF_APP_UUID_STORE", mContext.getPackageName()));
        changedDatas.add(new BIDField("NTF_STATUS", statut));
        changedDatas.add(new BIDField("NTF_TYPE_OS", OS_TYPE));
        changedDatas.add(new BIDField("NTF_PUSHID", pushId));
        if (tel != null && !tel.isEmpty()) {
            changedDatas.add(new BIDField("USR_PHONE_NUMBER", tel));
        }

        // update brand id with values above: NTF_APP_UUID_STORE, NTF_STATUS, NTF_TYPE_OS, NTF_PUSHID
        String lang = Locale.getDefault().getLanguage(); // eg. fr
        String country = Locale.getDefault().getCountry(); // eg. FR
        // For a locale with no country this gives a trailing dash, e.g. "fr-".
        String culture = lang+"-"+country; // eg. fr-FR
        String idCaller = mContext.getResources().getString(com.peldeto.mmx.pnm.transport.R.string.nologin_siteCode);

        // The API is set up only on first use, so host, caller and culture are taken from the
        // first call; a later locale change does not alter the culture already passed.
        if (BID.getInstance().getRestAdapter() == null) {
            // init BID object
            BID.getInstance().initBIDApi(mContext, hostBrandid, null, idCaller, culture, true, true, false);
        }

        BID.getInstance().updateData(changedDatas);
    }

}
