/*
 * Flat description of the device, the installed app, its locale, location, network and attribution
 * data, which Gson turns into JSON. The keys come from the SerializedName values, not the Java
 * field names, so renaming a field leaves the JSON unchanged but editing an annotation changes it.
 * Fields are public and also have plain setters that assign without checks. Only the package name,
 * device brand and OS version have getters. The permission states are a nested PermissionStatus
 * object, written as its own JSON object under g_permissions.
 */
package com.talmetec.core;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("g_tid")
    public String trackingId;

    @SerializedName("g_adid")
    public String adId;

    @SerializedName("g_bid")
    public String bundleId;

    @SerializedName("g_uuid")
    public String uuid;

    @SerializedName("g_se")
    public String serviceEnv;

    @SerializedName("g_userid")
    public String userId;

    @SerializedName("g_buildcodeid")
    public String buildCodeId;

    @SerializedName("g_dvc_id")
    public String deviceId;

    @SerializedName("g_app_pkg_name")
    public String packageName;

    /**
     * Version code is held as a String, so it is written as a JSON string rather than a number.
     */
    @SerializedName("g_app_ver_code")
    public String versionCode;

    @SerializedName("g_app_ver_name")
    public String versionName;

    /**
     * The install time exists twice in different forms: this String here and the long
     * firstInstallTime further down, under separate keys.
     */
    @SerializedName("g_app_inst_ts")
    public String installTimestamp;

    @SerializedName("g_dvc_brnd")
    public String deviceBrand;

    @SerializedName("g_dvc_mdl")
    public String deviceModel;

    @SerializedName("g_os_ver")
    public String osVersion;

    @SerializedName("g_channel")
    public String channel;

    @SerializedName("g_lang")
    public String language;

    /**
     * Kept as text, so any number has to be converted to a String by the caller before setting it.
     */
    @SerializedName("g_dpi")
    public String dpi;

    /**
     * Primitive fields default to 0 and are always written by Gson. An unset screen size therefore
     * appears as 0, while an unset String field is left out of Gson's default output.
     */
    @SerializedName("g_scrn_w")
    public int screenWidth;

    @SerializedName("g_scrn_h")
    public int screenHeight;

    /**
     * Defaults to 0.0, which cannot be told apart from a real coordinate of 0.0 on the JSON side.
     */
    @SerializedName("g_lati")
    public double latitude;

    @SerializedName("g_longi")
    public double longitude;

    @SerializedName("g_country")
    public String country;

    @SerializedName("g_province")
    public String province;

    @SerializedName("g_city")
    public String city;

    @SerializedName("g_ns_p")
    public String networkProvider;

    @SerializedName("g_net_t")
    public String networkType;

    /**
     * These two times are longs, so they default to 0 and are always present in the output.
     */
    @SerializedName("g_first_install")
    public long firstInstallTime;

    @SerializedName("g_last_update")
    public long lastUpdateTime;

    @SerializedName("g_country_code")
    public String countryCode;

    @SerializedName("g_atrack_id")
    public String attributionTrackId;

    @SerializedName("g_referrer")
    public String referrer;

    @SerializedName("g_l_name")
    public String localeName;

    @SerializedName("g_installer")
    public String installer;

    /**
     * Stays null until setPermissions is called. In that case Gson's default output omits the
     * g_permissions key entirely.
     */
    @SerializedName("g_permissions")
    public PermissionStatus permissions;

    @SerializedName("g_installchannel")
    public String installChannel;

    @SerializedName("g_fb")
    public String fbAttribution;

    @SerializedName("g_gp")
    public String googlePlayAttribution;

    @SerializedName("g_root")
    public String rootStatus;

    @SerializedName("g_source")
    public String source;

    /**
     * The setters below only assign. Neither they nor the constructor check for null, range or
     * format.
     */
    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setServiceEnv(String serviceEnv) {
        this.serviceEnv = serviceEnv;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBuildCodeId(String buildCodeId) {
        this.buildCodeId = buildCodeId;
    }

    /**
     * Getters exist for only three fields. The others are read through the public fields directly.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setPermissions(PermissionStatus permissions) {
        this.permissions = permissions;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setInstallTimestamp(String installTimestamp) {
        this.installTimestamp = installTimestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAttributionTrackId(String attributionTrackId) {
        this.attributionTrackId = attributionTrackId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }

    public void setFbAttribution(String fbAttribution) {
        this.fbAttribution = fbAttribution;
    }

    public void setGooglePlayAttribution(String googlePlayAttribution) {
        this.googlePlayAttribution = googlePlayAttribution;
    }

    public void setRootStatus(String rootStatus) {
        this.rootStatus = rootStatus;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
