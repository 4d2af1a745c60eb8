/*
 * Holds a name, value and operator triple as a plain mutable object with no logic. These are the
 * same three values that form the key of the InvalidTripParams table, so together they identify a
 * single stored row. The accessors read and replace each field without checks, so any field may be
 * null.
 */
package com.peldeto.mmx.car.protocol.smartapps.event;

public class DeleteInvalidTripParamEvent {
    private String nameParam;
    private String valueParam;
    private String operatorParam;

    /**
     * Constructor the event to Delete Invalid trip param
     * @param pNameParam param name
     * @param pValueParam param value
     * @param pOperatorParam operator of the param
     */
    public DeleteInvalidTripParamEvent(String pNameParam, String pValueParam, String pOperatorParam){
        this.nameParam = pNameParam;
        this.valueParam = pValueParam;
        this.operatorParam = pOperatorParam;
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

    @Override
    public String toString() {
        return "DeleteInvalidTripParamEvent{" +
                "name param='" + nameParam + '\'' +
                "value param='" + valueParam + '\'' +
                "operator param='" + operatorParam + '\'' +
                '}';
    }
}
