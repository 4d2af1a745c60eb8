/*
 * Wraps a name, value and operator triple in a simple mutable object that only stores and returns
 * what it is given. The three values line up with the key columns of the InvalidTripParams table,
 * so together they name one row. No field is validated, so each may be null or changed later
 * through its setter.
 */
package com.peldeto.mmx.car.protocol.smartapps.event;

public class UpdateInvalidTripParamEvent {
    private String nameParam;
    private String valueParam;
    private String operatorParam;

    /**
     * Constructor the event to PUT Invalid Trip Params
     * @param pNameParam param name to PUT
     * @param pValueParam Value param
     * @param pOperatorParam operator param
     */
    public UpdateInvalidTripParamEvent(String pNameParam, String pValueParam, String pOperatorParam){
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
        return "UpdateInvalidTripParamEvent{" +
                "name param='" + nameParam + '\'' +
                "value param='" + valueParam + '\'' +
                "operator param='" + operatorParam + '\'' +
                '}';
    }
}
