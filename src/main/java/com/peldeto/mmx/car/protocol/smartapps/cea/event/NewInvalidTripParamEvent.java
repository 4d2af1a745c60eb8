/*
 * Mutable carrier for the name, value and operator of a new invalid-trip parameter; the fields
 * match the InvalidTripParams columns and are stored without checks.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

public class NewInvalidTripParamEvent {
    private String nameParam;
    private String valueParam;
    private String operatorParam;

    public NewInvalidTripParamEvent(String nameParam, String valueParam, String operatorParam) {
        this.nameParam = nameParam;
        this.valueParam = valueParam;
        this.operatorParam = operatorParam;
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
        StringBuilder builder = new StringBuilder();
        builder.append("NewInvalidTripParamEvent{");
        builder.append("name param='").append(nameParam);
        builder.append("'value param='").append(valueParam);
        builder.append("'operator param='").append(operatorParam).append("'");
        builder.append('}');
        return builder.toString();
    }
}
