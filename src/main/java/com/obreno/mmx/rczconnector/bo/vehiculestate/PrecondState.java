/*
 * Gson model of a vehicle's preconditioning block: an asap value, an availability enum, up to four
 * scheduled programs and a raw integer status. getState converts that status into a
 * PreconditioningState through its value lookup, while the other getters return the parsed fields
 * unchanged. Programs groups four Program slots, and each Program holds days, an hour and minute,
 * and an on-state.
 */
package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.preconditioning.PreconditioningState;
import com.obreno.mmx.rczconnector.enums.PrecondAvailable;
import com.obreno.mmx.rczconnector.enums.PrecondProgramState;

public class PrecondState {
    /**
     * Stored as an int, so it is 0 when the asap key is absent.
     */
    @SerializedName("asap")
    private int asap;

    /**
     * Preconditioning availability.
     */
    @SerializedName("available")
    private PrecondAvailable available;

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
    }

    public int getAsap() {
        int asap = this.asap;
        return asap;
    }

    public PrecondAvailable getAvailable() {
        PrecondAvailable precondAvailable = this.available;
        return precondAvailable;
    }

    public Programs getPrograms() {
        Programs programs = this.programs;
        return programs;
    }

    public int getStatus() {
        int status = this.status;
        return status;
    }

    /**
     * Looks the status up on every call rather than caching, so it always reflects the current
     * status value. For codes the lookup does not know, the result is whatever
     * getPreconditionningStateByValue returns.
     */
    public PreconditioningState getState() {
        PreconditioningState preconditionningStateByValue = PreconditioningState.getPreconditionningStateByValue(status);
        return preconditionningStateByValue;
    }

    public class Program {
        @SerializedName("day")
        private int[] day;
        @SerializedName("hour")
        private int hour;
        @SerializedName("minute")
        private int minute;
        @SerializedName("on")
        private PrecondProgramState on;

        public Program() {
        }

        /**
         * Returns the backing array itself, so a caller writing into it changes this Program.
         */
        public int[] getDay() {
            int[] day = this.day;
            return day;
        }

        public int getHour() {
            int hour = this.hour;
            return hour;
        }

        public int getMinute() {
            int minute = this.minute;
            return minute;
        }

        public PrecondProgramState getOn() {
            PrecondProgramState precondProgramState = this.on;
            return precondProgramState;
        }
    }

    /**
     * Fixed four slots rather than a list: a slot missing from the JSON stays null, so callers
     * must null-check each getter's result.
     */
    public class Programs {
        @SerializedName("program1")
        private Program program1;
        @SerializedName("program2")
        private Program program2;
        @SerializedName("program3")
        private Program program3;
        @SerializedName("program4")
        private Program program4;

        public Programs() {
        }

        public Program getProgram1() {
            Program program = this.program1;
            return program;
        }

        public Program getProgram2() {
            Program program = this.program2;
            return program;
        }

        public Program getProgram3() {
            Program program = this.program3;
            return program;
        }

        public Program getProgram4() {
            Program program = this.program4;
            return program;
        }
    }
}
