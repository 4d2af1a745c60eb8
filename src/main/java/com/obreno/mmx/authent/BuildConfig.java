package com.obreno.mmx.authent;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class BuildConfig {
    private static transient boolean[] $jacocoData;

    public static final boolean DEBUG;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.obreno.mmx.authent";
    public static final String VERSION_NAME = "3.1.9";

    static {
        boolean[] probes = $jacocoInit();
        DEBUG = Boolean.parseBoolean("true");
        probes[1] = true;
    }

    public BuildConfig() {
        $jacocoInit()[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] existingProbes = $jacocoData;
        if (existingProbes != null) {
            return existingProbes;
        }
        probes = Offline.getProbes(8470098465631767566L, "com/obreno/mmx/authent/BuildConfig", 2);
        $jacocoData = probes;
        return probes;
    }
}
