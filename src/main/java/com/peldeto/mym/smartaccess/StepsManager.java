/*
 * Caches per-vehicle enrolment step statuses fetched through PimsUseCase and maps the next pending
 * step to the screen that handles it. One process-wide instance, created lazily by getInstance,
 * holds a map keyed by VIN. updateSteps resolves the car's association ID from UserRepository,
 * calls the use case, stores the returned Steps under the VIN, notifies the optional callback and
 * posts OnStepsUpdatedEvent on the default EventBus. getSteps and getNextStepActivityIntent only
 * read that map, so they return null until an update for that VIN has succeeded. A single
 * two-second throttle, shared by all vehicles, discards rapid repeat calls.
 */
package com.peldeto.mym.smartaccess;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.domain.entities.UserContractBOMyM;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.pims.PimsUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSError;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.events.OnStepsUpdatedEvent;
import com.peldeto.mym.smartaccess.carkey.CarKeyStepActivity;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentStepActivity;
import com.peldeto.mym.smartaccess.trustedphone.TrustedPhoneStepActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.koin.java.KoinJavaComponent;

public class StepsManager {

    private static final String TAG = StepsManager.class.getSimpleName();

    private final PimsUseCase pimsUseCase = KoinJavaComponent.get(PimsUseCase.class);
    private final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    /**
     * Time of the last call that reached the use case. It is set only after an association ID is
     * found, so a failed lookup does not start the throttle window. It starts at zero, so the
     * first call always passes the check.
     */
    private long callTime;

    /**
     * Latest Steps per VIN, replaced on each successful update; this class removes no entry.
     */
    private HashMap<String, Steps> stepsList;
    private static StepsManager sInstance;
    /**
     * Stored for callers only; nothing in this class reads the flag.
     */
    private boolean needRefresh;

    /**
     * The context is not used; the check rejects a second construction once an instance exists.
     */
    private StepsManager(Context context) {
        if (sInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
        stepsList = new HashMap<>();
    }


    /**
     * The first call creates the instance inside a lock on the class; later calls return that
     * instance and ignore the context.
     */
    public static StepsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StepsManager.class) {
                if (sInstance == null) {
                    sInstance = new StepsManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Init steps from UVS
     */
    public void initSteps(String vehicleId, final UserCarBO car) {
        // Passes true for needCheckSteps and no callback, so the result reaches only the map and
        // the posted event.
        updateSteps(vehicleId, car, true, null);
    }

    /**
     * Update steps from UVS with UVSCallback; calls made less than 2 seconds after the previous one are discarded
     */
    public void updateSteps(String vehicleId, final UserCarBO car, boolean needCheckSteps, final UVSCallback<Steps> callback) {
        // Example: a call at 10 000 ms after one at 8 500 ms gives 1 500, which is below 2000, so
        // it returns without invoking the callback.
        if (System.currentTimeMillis() - callTime < 2000) {
            Logger.get().d(this.getClass(), "StepsManager",
                    "updateSteps", "previous UVS call made in less than 2 sec ...discarding this one!");
            return;
        }
        String vin = car.getVin();

        String carAssociationID = getAssociationID(vin, vehicleId);

        // No contract matches this VIN and ID, so the callback, if any, gets InvalidParams and
        // callTime stays unchanged.
        if (carAssociationID == null) {
            Log.d(TAG, "updateSteps: carAssociationID is null");
            if (callback != null) {
                UVSError invalidParams = new UVSError.InvalidParams("carAssociationID");
                callback.onFailure(invalidParams);
            }
            return;
        }
        callTime = System.currentTimeMillis();
        Logger.get().i(this.getClass(), " ", "StepsManager.getStepStatusByCarAssociationId", "CCL - UVS - call to method getStepStatusByCarAssociationId with carAssociationId : " + carAssociationID);
        pimsUseCase.getStepStatusByCarAssociationId(carAssociationID, needCheckSteps, "All", new CallBackListener<Steps>() {
            @Override
            public void onError(Failure failure) {
                // Failures reach only the callback, wrapped as UnknownError with the failure's
                // label. The map is left as it was and no event is posted.
                UVSError.UnknownError unknownError = new UVSError.UnknownError(failure.getErrorLabel());
                if (callback != null) callback.onFailure(unknownError);
            }

            @Override
            public void invoke(Steps steps) {
                if (steps.getTrustedPhoneNumber() != null)
                    Logger.get().i(this.getClass(), " ", "StepsManager.getStepStatusByCarAssociationId", "CCL - UVS - getStepStatusByCarAssociationId onSuccess => TrustedPhoneNumber Step : " + steps.getTrustedPhoneNumber().getStatus());

                if (steps.getDeviceActivation() != null)
                    Logger.get().i(this.getClass(), " ", "StepsManager.getStepStatusByCarAssociationId", "CCL - UVS - getStepStatusByCarAssociationId onSuccess => Device Activation Step : " + steps.getDeviceActivation().getStatus());

                if (steps.getMediumCarKey() != null)
                    Logger.get().i(this.getClass(), " ", "StepsManager.getStepStatusByCarAssociationId", "CCL - UVS - getStepStatusByCarAssociationId onSuccess => Carkey Step : " + steps.getMediumCarKey().getStatus());

                if (steps.getNextToDoStep() != null)
                    Logger.get().i(this.getClass(), " ", "StepsManager.getStepStatusByCarAssociationId", "CCL - UVS - getStepStatusByCarAssociationId onSuccess => NextToDoStep Step : " + steps.getNextToDoStep().getName());

                // Stored before the callback and the event run, so any listener calling getSteps
                // already sees the new value.
                stepsList.put(car.getVin(), steps);

                if(callback != null) callback.onSuccess(steps);

                EventBus.getDefault().post(new OnStepsUpdatedEvent());
            }

        });
    }


    public Steps getSteps(String vin) {
        return stepsList.get(vin);
    }


    /**
     * After this, getInstance builds a fresh instance with an empty map; code still holding the
     * old reference keeps using the old map.
     */
    public static void clearInstance() {
        if (sInstance != null) {
            sInstance = null;
        }
    }

    private String getAssociationID(String vin, String associationId) {
        // The vehicleId given to updateSteps arrives here as associationId and is used together
        // with the VIN to find the contract.
        UserContractBOMyM userContract = userRepository.getUserContract(vin, associationId);
        if (userContract != null) {
            return userContract.getAssociationID();
        } else {
            return null;
        }
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public Intent getNextStepActivityIntent(Context context, String vin) {
        Steps steps = getSteps(vin);
        if (steps != null) {
            Step currentStep = steps.getNextToDoStep();
            if (currentStep != null) {
                Intent intent;
                // Only the three step names below map to a screen; any other name throws
                // IllegalArgumentException instead of returning null.
                switch (currentStep.getName()) {
                    case TRUSTED_PHONE:
                        intent = new Intent(context, TrustedPhoneStepActivity.class);
                        break;
                    case DEVICE_ACTIVATION:
                        intent = new Intent(context, EnrolmentStepActivity.class);
                        break;
                    case MEDIUM_CAR_KEY:
                        intent = new Intent(context, CarKeyStepActivity.class);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                // Android treats the launching activity as not on top when it decides where to
                // deliver this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                return intent;
            }
        }
        // Reached when no Steps are cached for the VIN or the cached Steps have no next step to
        // do.
        return null;
    }
}
