/*
 * Plain holder for one catalogue application, filled by the DAO from a database row or by the
 * caller before a sync. The DAO uses id and category together as the row key, and AppUtils uses id
 * as the Android package name and url2open as an Intent action. The enum fields are written and
 * read by constant name, and the booleans are stored as 0 or 1.
 */
package com.peldeto.hubapp.interfaces.bo;

public class ApplicationBO {

    /**
     * Used as the Android package name when checking or launching the app. Together with category
     * it forms the database key.
     */
    private String id;

    private String icon;

    private String name;

    private String description;

    /**
     * Intent action string that AppUtils tries first when launching. A null or empty value makes
     * it use the package launch intent.
     */
    private String url2open;

    private String storeId;

    /**
     * Must be non-null when passed to ApplicationDAO.initApplications, because name() is called on
     * it there.
     */
    private EnumOSName osName;

    /**
     * Second half of the (appId, category) key, so one id can have one row per category.
     */
    private String category;

    /**
     * Must be non-null for initApplications, which calls name() on it. It is also the value that
     * the DAO's carmaker queries filter on.
     */
    private EnumCarMaker carmaker;

    /**
     * Set from the database: NEW for a freshly inserted row and NORMAL for a row rewritten by a
     * repeated sync. initApplications ignores any value set here.
     */
    private EnumAppStatus status;

    /**
     * Not read or written by the DAO's column mapping, so it is always false on objects loaded
     * from the database unless a caller sets it.
     */
    private boolean isInstalled;

    /**
     * Persisted as the mirrorLinkable column. Only true values are returned by the DAO's ML
     * queries.
     */
    private boolean isMirrorlinkable;
    
    private boolean paidApp;
    
    private boolean carPlay;
    
    private boolean androidAuto;
    
    private boolean bta;
    
    /**
     * Optional. When it is null, an insert stores NULL and an update keeps the stored value, and a
     * NULL or empty column loads back as null.
     */
    private EnumCarCompatibility carCompatibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl2open() {
        return url2open;
    }

    public void setUrl2open(String url2open) {
        this.url2open = url2open;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public EnumOSName getOsName() {
        return osName;
    }

    public void setOsName(EnumOSName osName) {
        this.osName = osName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public EnumCarMaker getCarmaker() {
        return carmaker;
    }

    public void setCarmaker(EnumCarMaker carmaker) {
        this.carmaker = carmaker;
    }

    public EnumAppStatus getStatus() {
        return status;
    }

    public void setStatus(EnumAppStatus status) {
        this.status = status;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public boolean isMirrorlinkable() {
        return isMirrorlinkable;
    }

    public void setMirrorlinkable(boolean isMirrorlinkable) {
        this.isMirrorlinkable = isMirrorlinkable;
    }

    public boolean isPaidApp() {
        return paidApp;
    }

    public void setPaidApp(boolean paidApp) {
        this.paidApp = paidApp;
    }

    public boolean isCarPlay() {
        return carPlay;
    }

    public void setCarPlay(boolean carPlay) {
        this.carPlay = carPlay;
    }

    public boolean isAndroidAuto() {
        return androidAuto;
    }

    public void setAndroidAuto(boolean androidAuto) {
        this.androidAuto = androidAuto;
    }

    public boolean isBta() {
        return bta;
    }

    public void setBta(boolean bta) {
        this.bta = bta;
    }

    public EnumCarCompatibility getCarCompatibility() {
        return carCompatibility;
    }

    public void setCarCompatibility(EnumCarCompatibility carCompatibility) {
        this.carCompatibility = carCompatibility;
    }

    /**
     * Includes every field, including null ones as "null", for logging.
     */
    @Override
    public String toString() {
        return "ApplicationBO [id=" + id + ", icon=" + icon + ", name=" + name
                + ", description=" + description + ", url2open=" + url2open
                + ", storeId=" + storeId + ", osName=" + osName + ", category="
                + category + ", carmaker=" + carmaker + ", status=" + status
                + ", isInstalled=" + isInstalled + ", isMirrorlinkable="
                + isMirrorlinkable + ", paidApp=" + paidApp
                + " , carPlay=" + carPlay + " , androidAuto=" + androidAuto
                + " , bta=" + bta + " , carCompatibility=" + carCompatibility + " ]";
    }

}
