package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;

/**
 * The operations a dealer can perform on a car.
 */
public class OperationForfait {

    private List<Operation> operations;

    public List<Operation> getOperations() {
        return operations;
    }

    /**
     * An operation (type 0: an intervention, 2: a package offer) and the packages that can be booked for
     * it.
     */
    public static class Operation {

        private int type;
        private String title;
        private String code;
        private String icon;
        private List<String> alerts;
        private int maintenance;
        private int security;
        private List<GetMaintenanceInfo.Forfait> packages;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public String getIcon() {
            return icon;
        }

        public List<String> getAlerts() {
            return alerts;
        }

        public int getMaintenance() {
            return maintenance;
        }

        public int getSecurity() {
            return security;
        }

        public List<GetMaintenanceInfo.Forfait> getPackages() {
            return packages;
        }
    }
}
