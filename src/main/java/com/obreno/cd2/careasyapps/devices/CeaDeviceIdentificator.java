/*
 * Maps a protocol version string to a CeaDeviceType by exact match on protocolVersion. When
 * findNearestVersion is enabled, it retries with progressively lower versions. getIdentity drives
 * the search, getNearestVersion computes each next candidate, and isNewVersionValid decides when
 * no candidate is left.
 */
package com.obreno.cd2.careasyapps.devices;

public class CeaDeviceIdentificator {

    private String supportedVersion;
    private boolean findNearestVersion = false;

    public CeaDeviceIdentificator(String version) {
        this.supportedVersion = version;
    }

    /**
     * The nearest-version search overwrites supportedVersion, so a later call starts from the last
     * candidate tried, not from the constructor's version.
     */
    public CeaDeviceType getIdentity(){
        // first attempt trying with the exact version
        for (CeaDeviceType type : CeaDeviceType.values()){
            if (type.getProtocolVersion().equals(this.supportedVersion)){
                return type;
            }
        }

        // else try with the nearest version
        if (findNearestVersion){
            // The loop ends because each step either lowers the last part or drops it. For
            // example, "1.0.4" becomes "1.0.3" and matches NAC_DEVICE_WAVE_4_2, and "1.3" becomes
            // "1.2" and matches RCE_DEVICE.
            while (!getNearestVersion(this.supportedVersion).isEmpty()){
                this.supportedVersion = getNearestVersion(this.supportedVersion);
                for (CeaDeviceType type : CeaDeviceType.values()){
                    if (type.getProtocolVersion().equals(this.supportedVersion)){
                        return type;
                    }
                }
            }
        }
        // finally if there isn't any valid type return unknown
        return CeaDeviceType.UNKNOWN_DEVICE;
    }

    /**
     * An empty result means no lower candidate exists. For example, "1.1.0" drops its zero and
     * becomes "1.1", while "2.0" would shrink to one part, which isNewVersionValid rejects, so it
     * returns "".
     */
    private String getNearestVersion(String version){

        String[] versionParts = version.split("\\.");
        // A non-numeric last part throws NumberFormatException, which propagates out of
        // getIdentity.
        int lastPart = Integer.parseInt(versionParts[versionParts.length-1]);

        String newLastPart = "";
        String newVersion = "";
        // decrement the last part, or drop it when it is already zero
        if (lastPart > 0 ) {
            lastPart--;
            newLastPart = String.valueOf(lastPart);
        }

        if (isNewVersionValid(versionParts.length, newLastPart)){
            for(int i=0; i < versionParts.length - 1; i++){
                if (!newVersion.isEmpty()){
                    newVersion = newVersion.concat(".");
                }
                newVersion = newVersion.concat(versionParts[i]);
            }
            if (!newLastPart.isEmpty()){
                if (!newVersion.isEmpty()){
                    newVersion = newVersion.concat(".");
                }
                newVersion = newVersion.concat(newLastPart);
            }
        }

        return newVersion;
    }

    /**
     * Guarantees a candidate has at least two parts. Three or more parts always leave at least
     * two, and two parts are kept only when the last part was decremented rather than dropped.
     */
    private boolean isNewVersionValid(int partsLength, String lastPart){
        if (partsLength > 2){
            return true;
        } else if (partsLength == 2){
            if (!lastPart.isEmpty()){
                return true;
            }
        }
        return false;
    }

    public boolean isFindNearestVersion() {
        return findNearestVersion;
    }

    public void setFindNearestVersion(boolean find_nearest_version) {
        this.findNearestVersion = find_nearest_version;
    }
}
