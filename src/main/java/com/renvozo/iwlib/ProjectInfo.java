/*
 * Loads build metadata once, at class initialization, from the classpath resource
 * com/renvozo/iwlib/build.properties and exposes it through static getters. Any failure to find or
 * read the resource is swallowed, leaving the values null.
 */
package com.renvozo.iwlib;

import java.io.InputStream;
import java.util.Properties;

public final class ProjectInfo {
    private static String name;
    private static String version;
    private static String buildId;
    private static String webServicePath;


    /**
     * Boolean.valueOf gives false when the file loads but lacks Build-Mac; the value stays null
     * only if loading fails.
     */
    private static Boolean isMac;

    private ProjectInfo(){}

    //static block to initiallize our properties
    static{ _initiateProperties();}

    private static void _initiateProperties(){
        InputStream intputStream = getIntputStream();

        if(intputStream != null){
            try{
	            Properties p = new Properties();
	            p.load(intputStream);
	            //version from build.properties
	            ProjectInfo.version = p.getProperty("Build-Version");
	            //name from build.properties
	            ProjectInfo.name = p.getProperty("Build-Name");
	            //webServicePath from build.properties
	            ProjectInfo.webServicePath = p.getProperty("Build-WebService");
                isMac = Boolean.valueOf(p.getProperty("Build-Mac"));
	            //timestamp from build.properties
	            String time = p.getProperty("Build-Timestamp");

	            // Missing properties appear as the text "null", e.g. name "lib" with no version or
	            // time gives "lib: null null".
	            ProjectInfo.buildId = String.format("%s: %s %s", name, version,time);
            }catch(Exception e){ /* silent fail     */}
            finally{ close(intputStream);}
        }
    }

    private static void close(InputStream is){
        // Called from finally, so the stream is closed whether or not loading succeeded.
        try{is.close();}catch(Exception e){/*Silent close*/}
    }

    private static InputStream getIntputStream(){
        try{
          return ProjectInfo.class
        		          .getClassLoader()
        		          .getResourceAsStream("com/renvozo/iwlib/build.properties");
	    }catch(Exception e){
	     /*Silent fail*/
	    }
	    return null;
    }

    //Getters below
    public static String getName(){ return name; }

    public static String getVersion(){ return version; }

    public static String getBuildId(){ return buildId; }
    
    public static String getWebServicePath(){ return webServicePath; }

    public static Boolean isMac() {
        return isMac;
    }
}
