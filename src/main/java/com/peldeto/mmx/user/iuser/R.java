package com.peldeto.mmx.user.iuser;

public final class R {

    private R(){
        //Empty
    }

}
