package com.bramevia.uuttools.model;

/**
 * Version information of an app update: version name, release date, APK download url,
 * description of the changes and the APK file name.
 */
public class UpdateInfo {
    private String version;
    private String date;
    private String url;
    private String describe;
    private String name;

    public UpdateInfo() {
    }

    public UpdateInfo(String version, String date, String url, String describe, String name) {
        this.version = version;
        this.date = date;
        this.url = url;
        this.describe = describe;
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
