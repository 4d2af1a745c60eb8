package com.peldeto.mmx.car.protocol.smartapps.cea.dao;


/**
 * A rule that makes a trip invalid: the trip parameter nameParam compared with valueParam by
 * operatorParam. Stored in InvalidTripParamDAO; all three together are unique.
 */
public class InvalidTripParam {

    private String nameParam;
    private String valueParam;
    private String operatorParam;

    public InvalidTripParam() {
    }

    public String getNameParam() {
        return nameParam;
    }

    public void setNameParam(String nameParam) {
        this.nameParam = nameParam;
    }

    public String getValueParam() {
        return valueParam;
    }

    public void setValueParam(String valueParam) {
        this.valueParam = valueParam;
    }

    public String getOperatorParam() {
        return operatorParam;
    }

    public void setOperatorParam(String operatorParam) {
        this.operatorParam = operatorParam;
    }

}
