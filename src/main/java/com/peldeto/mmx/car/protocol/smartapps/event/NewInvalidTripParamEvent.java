/*
 * Carries a name, value and operator triple in three mutable fields with no checks or logic. The
 * triple has the same shape as the composite key of the InvalidTripParams table, so one object
 * describes exactly one possible row. Any field may be null and may be replaced after construction
 * through its setter.
 */
package com.peldeto.mmx.car.protocol.smartapps.event;

public class NewInvalidTripParamEvent {
    private String nameParam;
    private String valueParam;
    private String operatorParam;

    /**
     * Constructor event from new Invalid Trip Params
     * @param pNameParam param name to POST
     * @param pValueParam Value param
     * @param pOperatorParam operator param
     */
    public NewInvalidTripParamEvent (String pNameParam, String pValueParam, String pOperatorParam){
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
        return "NewInvalidTripParamEvent{" +
                "name param='" + nameParam + '\'' +
                "value param='" + valueParam + '\'' +
                "operator param='" + operatorParam + '\'' +
                '}';
    }
}
