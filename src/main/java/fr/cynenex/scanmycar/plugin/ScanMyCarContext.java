/*
 * Wraps the ScanMyCarParameters produced by ScanMyCarContextBuilder.build; the reference is set
 * once, by the constructor.
 */
package fr.cynenex.scanmycar.plugin;

public class ScanMyCarContext {
    private ScanMyCarParameters parameters;

    public ScanMyCarContext(ScanMyCarParameters scanMyCarParameters){
        this.parameters = scanMyCarParameters;
    }

    public ScanMyCarParameters getParameters() {
        return parameters;
    }
}
