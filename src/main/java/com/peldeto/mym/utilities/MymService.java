package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import org.koin.java.KoinJavaComponent;

import java.util.List;

/**
 * The signed-in user as the older screens see it: their e-mail, their cars and the selected one,
 * read from the app's repositories; and the logout that brings the user back to the login screen.
 * Created by the Application (and Koin's MymServiceDefinition) with the application context.
 */
public final class MymService {

    private static MymService sInstance;

    private final Context context;

    private MymService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MymService getInstance(Context context) {
        if (sInstance == null)
            sInstance = new MymService(context);
        return sInstance;
    }

    /** The instance the Application created; null before it. */
    public static MymService getInstance() {
        return sInstance;
    }

    private static UserRepository userRepository() {
        return KoinJavaComponent.get(UserRepository.class);
    }

    private static CarRepository carRepository() {
        return KoinJavaComponent.get(CarRepository.class);
    }

    public String getUserEmail() {
        return userRepository().getUserEmail();
    }

    public UserCarMergeBO getSelectedCar() {
        return carRepository().getSelectedCarMMX();
    }

    public List<UserCarMergeBO> getUserCars() {
        return carRepository().listUserCarsMMX();
    }

    /** The login screen, named so that this service does not hold the screens' classes. */
    private static final String LOGIN_SCREEN = "com.peldeto.mym.activity.login.ConnectionActivity";

    /**
     * Forgets the user's session and the cached user and cars, then opens the login screen on a
     * new task.
     */
    public void logout(Context context) {
        String userEmail = getUserEmail();
        if (!TextUtils.isEmpty(userEmail))
            UserProfileService.getInstance().logout(userEmail);
        carRepository().resetCache();
        userRepository().resetCache();

        Intent intent = new Intent().setClassName(context, LOGIN_SCREEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
