package com.peldeto.mym.mypeugeot;

import com.peldeto.mym.MyMarqueApplication;

/**
 * Brand specific application class; all shared setup runs in super.onCreate.
 */
public class MyPeugeotApplication extends MyMarqueApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Add specializations of your applications here
    }
}
