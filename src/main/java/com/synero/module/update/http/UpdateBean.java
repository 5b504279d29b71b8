/*
 * Holds the latest-version answer read by UpdateService; version_code decides the comparison and
 * download_url the browser link.
 */
package com.synero.module.update.http;

/**
 * 最新版本：版本号（与 versionCode 比较）、版本名、说明和安装包地址
 */
public class UpdateBean {
    public int version_code;
    public String version_name;
    public String description;
    public String download_url;
}
