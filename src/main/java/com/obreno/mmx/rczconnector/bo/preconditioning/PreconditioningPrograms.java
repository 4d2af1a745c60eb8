/*
 * Groups four fixed preconditioning program slots into one object that Gson writes under the keys
 * program1 to program4. Each slot is set through the constructor or its own setter and read
 * through its own getter. No slot is checked for null, so a caller may fill only some of them.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.Expose;

public class PreconditioningPrograms {

    /**
     * Gson leaves a null slot out of its output by default, because it skips null fields unless
     * serializeNulls is set.
     */
    @Expose
    private PreconditioningProgram program1;
    @Expose
    private PreconditioningProgram program2;
    @Expose
    private PreconditioningProgram program3;
    @Expose
    private PreconditioningProgram program4;


    /**
     * Arguments fill slots one to four in order; the same program object may be passed for several
     * slots.
     */
    public PreconditioningPrograms(PreconditioningProgram program1, PreconditioningProgram program2, PreconditioningProgram program3, PreconditioningProgram program4) {
        this.program1 = program1;
        this.program2 = program2;
        this.program3 = program3;
        this.program4 = program4;
    }

    public void setProgram1(PreconditioningProgram program1) {
        this.program1 = program1;
    }

    public void setProgram2(PreconditioningProgram program2) {
        this.program2 = program2;
    }

    public void setProgram3(PreconditioningProgram program3) {
        this.program3 = program3;
    }

    public void setProgram4(PreconditioningProgram program4) {
        this.program4 = program4;
    }


    public PreconditioningProgram getProgram1() {
        return program1;
    }

    public PreconditioningProgram getProgram2() {
        return program2;
    }

    public PreconditioningProgram getProgram3() {
        return program3;
    }

    public PreconditioningProgram getProgram4() {
        return program4;
    }


    /**
     * Delegates to each program's toString and prints null for an empty slot.
     */
    @Override
    public String toString() {
        return "PreconditioningPrograms{" +
                "program1=" + program1 +
                ", program2=" + program2 +
                ", program3=" + program3 +
                ", program4=" + program4 +
                '}';
    }
}
