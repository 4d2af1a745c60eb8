package com.obreno.cd2.careasyapps.status;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable status holding a code, a description, an optional cause and nested sub-statuses. Code 0
 * with a null description is the default value.
 */
public class CEAStatus {
    private int code;
    private String description;
    /**
     * Initialised at declaration, so every constructor leaves a non-null, empty list.
     */
    private ArrayList<CEAStatus> subStatuses = new ArrayList<CEAStatus>();
    private Exception cause;
    private boolean isOTAStatus;

    /**
     * Instantiates a new CEA status with only a code
     *
     * @param code the status code
     */
    public CEAStatus (int code) {
        super();

        // The description stays null when only a code is given.
        this.code = code;
    }

    /**
     * Instantiates a new CEA status, without cause
     *
     * @param code the status code
     * @param description the status description
     */
    public CEAStatus(int code, String description) {
        super();
 
        this.code = code;
        this.description = description;
        this.subStatuses =  new ArrayList<CEAStatus>();
    }

    /**
     * Instantiates a new CEA status, without cause, based on the SDK error
     *
     * @param error the SDK error for which this status is being created
     */
    public CEAStatus(CEASDKErrors error) {
        super();
        this.code = error.getCode();
        this.description = error.getDescription();
    }
    
    /**
     * Instantiates a new CEA status, with cause, based on the SDK error
     *
     * @param error the SDK error for which this status is being created
     * @param exception the exception which was available when the status was created
     */
    public CEAStatus(CEASDKErrors error, Exception exception) {
        super();
        this.code = error.getCode();
        this.description = error.getDescription();
        this.cause = exception;
    }
    
    /**
     * Instantiates a new CEA status with default values
     */
    public CEAStatus() {
        // Default status: code 0 and no description.
        this(0, null);
    }

    /**
     * Constructor that builds a CEA status using the communications status as input
     *
     * @param status the communications status the CEAStatus is built from
     */
    public CEAStatus(CEACommunicationsStatus status){
        this(status.getCode(), status.getDescription());
    }
    
    /**
     * Gets the status code
     *
     * @return the code
     */
    public int getCode() {
        return code;

    }
    
    /**
     * Gets the status description
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the status cause
     *
     * @return the cause
     */
    public Exception getCause() {
        return this.cause;
    }

    /**
     * Sets the status based on the communications status
     *
     * @param status the communications status on which this should be based
     */
    public void setStatus(CEACommunicationsStatus status){
        this.code = status.getCode();
        this.description = status.getDescription();
    }

    /**
     * Gets Sub Status
     * @return List of CEA Status
     */
    public List<CEAStatus> getSubStatuses() {
        // Returns the live internal list, so changes made by callers alter this status.
        return subStatuses;
    }

    /**
     * Set Sub Status
     * @param subStatuses
     */
    public void setSubStatuses(List<CEAStatus> subStatuses) {
        // Clears and copies rather than keeping the caller's list, so later changes to the
        // argument do not affect this status. Passing null throws after the clear has already
        // emptied the list.
        this.subStatuses.clear();
        this.subStatuses.addAll(subStatuses);
    }

    /**
     * Add Sub Status
     * @param status
     */
    public void addSubStatus(CEAStatus status) {
        this.subStatuses.add(status);
    }

    /**
     * check if substatus list is not empty
     * @return true if not empty
     */
    public boolean hasElements(){
        return !this.subStatuses.isEmpty();
    }

    public boolean isOTAStatus() {
        return isOTAStatus;
    }

    /**
     * One-way flag: once set, there is no way to clear it.
     */
    public void setOTAStatus() {
        this.isOTAStatus = true;
    }

}
