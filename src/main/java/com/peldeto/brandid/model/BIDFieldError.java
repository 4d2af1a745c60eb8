package com.peldeto.brandid.model;

public class BIDFieldError
{
    private String key;
    private String errorCode;

    /**
     * Default constructor
     * @param key The key
     * @param errorCode The error code
     */
    public BIDFieldError(String key, String errorCode)
    {
        this.key = key;
        this.errorCode = errorCode;
    }

    /**
     * This method returns the key
     * @return  the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * This method returns the error code
     * @return The errorCode
     */
    public String getErrorCode()
    {
        return errorCode;
    }
}
