/*
 * Failure event for a car UINs request; its own error string is separate from the inherited
 * errorLabel.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class CarUinsErrorEvent extends AbstractErrorEvent {

    private String error;

    public CarUinsErrorEvent(String error){
        this.error = error;
    }

    public String getError(){
        return error;
    }
}
