package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.enums.PrecondAvailable;
import com.obreno.mmx.rczconnector.enums.PrecondProgramState;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Preconditioning part of the vehicle state. Int fields left out of the JSON stay at 0, and object
 * fields stay null.
 */
public class PrecondState {

    private static transient boolean[] $jacocoData;
    /**
     * Kept as a raw int from the payload; no mapping is applied here.
     */
    @SerializedName("asap")
    private int asap;

    /**
     * Preconditioning availability.
     */
    @SerializedName("available")
    private PrecondAvailable available;

    /**
     * May be null when the payload has no "programs" object, so callers must check before calling
     * getProgram1..4.
     */
    @SerializedName("programs")
    private Programs programs;

    /**
     * Describes the preconditioning state.
     *
     * @see PreconditioningState
     */
    @SerializedName("status")
    private int status;

    public PrecondState() {
        $jacocoInit()[0] = true;
    }

    public int getAsap() {
        boolean[] probes = $jacocoInit();
        int asap = this.asap;
        probes[1] = true;
        return asap;
    }

    public PrecondAvailable getAvailable() {
        boolean[] probes = $jacocoInit();
        PrecondAvailable precondAvailable = this.available;
        probes[2] = true;
        return precondAvailable;
    }

    public Programs getPrograms() {
        boolean[] probes = $jacocoInit();
        Programs programs = this.programs;
        probes[3] = true;
        return programs;
    }

    public int getStatus() {
        boolean[] probes = $jacocoInit();
        int status = this.status;
        probes[4] = true;
        return status;
    }

    /**
     * Derived from the raw status on every call rather than stored. What an unknown code maps to
     * depends on PreconditioningState.getPreconditionningStateByValue.
     */
    public PreconditioningState getState() {
        boolean[] probes = $jacocoInit();
        PreconditioningState preconditionningStateByValue = PreconditioningState.getPreconditionningStateByValue(status);
        probes[5] = true;
        return preconditionningStateByValue;
    }

    /**
     * One scheduled preconditioning slot. This is a non-static inner class, so each instance is
     * tied to an enclosing PrecondState.
     */
    public class Program {

        private transient boolean[] $jacocoData;
        /**
         * A JSON array of day values. It is null when absent, and the returned array is the stored
         * one, so changes made by callers are visible here.
         */
        @SerializedName("day")
        private int[] day;
        /**
         * Hour and minute are kept as received; no range check is applied.
         */
        @SerializedName("hour")
        private int hour;
        @SerializedName("minute")
        private int minute;
        @SerializedName("on")
        private PrecondProgramState on;

        public Program() {
            $jacocoInit()[0] = true;
        }

        public int[] getDay() {
            boolean[] probes = $jacocoInit();
            int[] day = this.day;
            probes[1] = true;
            return day;
        }

        public int getHour() {
            boolean[] probes = $jacocoInit();
            int hour = this.hour;
            probes[2] = true;
            return hour;
        }

        public int getMinute() {
            boolean[] probes = $jacocoInit();
            int minute = this.minute;
            probes[3] = true;
            return minute;
        }

        public PrecondProgramState getOn() {
            boolean[] probes = $jacocoInit();
            PrecondProgramState precondProgramState = this.on;
            probes[4] = true;
            return precondProgramState;
        }

        /**
         * The probe count 5 covers slots 0 to 4 used by Program.
         */
        private boolean[] $jacocoInit() {
            boolean[] $jacocoArtificialProbesArray = $jacocoData;
            if ($jacocoArtificialProbesArray != null) {
                return $jacocoArtificialProbesArray;
            }
            $jacocoArtificialProbesArray = Offline.getProbes(-976278190088334096L, "com/obreno/mmx/rczconnector/bo/vehiculestate/PrecondState$Program", 5);
            $jacocoData = $jacocoArtificialProbesArray;
            return $jacocoArtificialProbesArray;
        }
    }

    /**
     * Fixed set of four program slots, each read from its own key "program1" to "program4". Any
     * slot may be null.
     */
    public class Programs {

        private transient boolean[] $jacocoData;
        @SerializedName("program1")
        private Program program1;
        @SerializedName("program2")
        private Program program2;
        @SerializedName("program3")
        private Program program3;
        @SerializedName("program4")
        private Program program4;

        public Programs() {
            $jacocoInit()[0] = true;
        }

        public Program getProgram1() {
            boolean[] probes = $jacocoInit();
            Program program = this.program1;
            probes[1] = true;
            return program;
        }

        public Program getProgram2() {
            boolean[] probes = $jacocoInit();
            Program program = this.program2;
            probes[2] = true;
            return program;
        }

        public Program getProgram3() {
            boolean[] probes = $jacocoInit();
            Program program = this.program3;
            probes[3] = true;
            return program;
        }

        public Program getProgram4() {
            boolean[] probes = $jacocoInit();
            Program program = this.program4;
            probes[4] = true;
            return program;
        }

        /**
         * The probe count 5 covers slots 0 to 4 used by Programs.
         */
        private boolean[] $jacocoInit() {
            boolean[] $jacocoArtificialProbesArray = $jacocoData;
            if ($jacocoArtificialProbesArray != null) {
                return $jacocoArtificialProbesArray;
            }
            $jacocoArtificialProbesArray = Offline.getProbes(-8974641949804778569L, "com/obreno/mmx/rczconnector/bo/vehiculestate/PrecondState$Programs", 5);
            $jacocoData = $jacocoArtificialProbesArray;
            return $jacocoArtificialProbesArray;
        }
    }

    /**
     * The outer class uses slots 0 to 5, so it requests 6 probes.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoArtificialProbesArray = $jacocoData;
        if ($jacocoArtificialProbesArray != null) {
            return $jacocoArtificialProbesArray;
        }
        $jacocoArtificialProbesArray = Offline.getProbes(2474926267653551690L, "com/obreno/mmx/rczconnector/bo/vehiculestate/PrecondState", 6);
        $jacocoData = $jacocoArtificialProbesArray;
        return $jacocoArtificialProbesArray;
    }
}
