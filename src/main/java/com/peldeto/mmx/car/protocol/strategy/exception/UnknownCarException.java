package com.peldeto.mmx.car.protocol.strategy.exception;

/**
 * This class is an exception for car association. Used to throw an exception to identify the exception when it is an unknown car.
 * Cet classe est une exception pour l'association de voiture. Utilisé pour lancer une exception pour identifier l'exception lorsqu'il 
 * s'agit d'une voiture inconnue.
 *
 */
public class UnknownCarException extends Exception {

    /**
    * Builder
    * @param CarID carID
    */
    public UnknownCarException(String CarID) {
        // The car ID is put into the message text as given, so a null ID appears as "null" in the
        // message.
        super("Unknown protocl for car with carID = " + CarID);
    }

    //increment this field serialVersionUID when you change this class
    //incrémente ce champ serialVersionUID lorsque vous modifiez cette classe
    private static final long serialVersionUID = -2979980889191856938L;
}
