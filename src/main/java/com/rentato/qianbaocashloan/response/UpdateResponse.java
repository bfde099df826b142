/*
 * Holds update information on top of BaseResponse: three version parameter lists, a latest
 * version, an update log, a size and several UI flags. It also compares two version strings
 * through isGreater. getANDROID_CASH_VERSION picks a list by comparing fixed literals, so it
 * returns the ANDROID_EASY_VERSION list. isGreater removes a leading letter, then compares both
 * strings dot segment by segment as integers. It returns true only when the server version ranks
 * higher.
 */
package com.rentato.qianbaocashloan.response;

import android.text.TextUtils;

import com.rentato.qianbaocashloan.domain.UpdateParamInfo;
import com.zl.mb.domain.BaseResponse;

import java.util.List;
import java.util.StringTokenizer;

public class UpdateResponse extends BaseResponse {

    private List<UpdateParamInfo> ANDROID_CASH_VERSION;

    private List<UpdateParamInfo> ANDROID_FLASH_VERSION;

    private List<UpdateParamInfo> ANDROID_EASY_VERSION;

    /**
     * Plain stored strings; isGreater reads only its parameters and never these fields.
     */
    private String latest_version;
    private String update_log;
    private String size;
    /**
     * Both flags default to false and iconDrawable defaults to 0 until their setters run.
     */
    private boolean isIocn=false;
    private boolean isClose=false;
    private int iconDrawable;
    //退出app 是否需要提示框
    private boolean isBtBackRed=false;
    //退出app的提示框
    private String isBtBackRedText;

    /**
     * The first two tests compare different literals and fail. The third compares
     * ANDROID_EASY_VERSION with itself and succeeds, so the EASY list is returned, or null if
     * setANDROID_EASY_VERSION was never called.
     */
    public List<UpdateParamInfo> getANDROID_CASH_VERSION() {
       return TextUtils.equals("ANDROID_EASY_VERSION","ANDROID_CASH_VERSION") ? ANDROID_CASH_VERSION:
       TextUtils.equals("ANDROID_EASY_VERSION","ANDROID_FLASH_VERSION") ? ANDROID_FLASH_VERSION:
       TextUtils.equals("ANDROID_EASY_VERSION","ANDROID_EASY_VERSION") ? ANDROID_EASY_VERSION:
       ANDROID_CASH_VERSION;

    }

    public void setANDROID_CASH_VERSION(List<UpdateParamInfo> ANDROID_CASH_VERSION) {
        this.ANDROID_CASH_VERSION = ANDROID_CASH_VERSION;
    }

    public void setANDROID_FLASH_VERSION(List<UpdateParamInfo> ANDROID_FLASH_VERSION) {
        this.ANDROID_FLASH_VERSION = ANDROID_FLASH_VERSION;
    }

    public void setANDROID_EASY_VERSION(List<UpdateParamInfo> ANDROID_EASY_VERSION) {
        this.ANDROID_EASY_VERSION = ANDROID_EASY_VERSION;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    /**
     * Returns true when fwqVersion ranks above localVersion. A blank server version is checked
     * first and gives false, so two blank versions give false; a blank local version alone gives
     * true. When needContains is true, exactly equal strings return false before any parsing.
     * Otherwise both branches compare segments in the same way.
     */
    public boolean isGreater(String fwqVersion, String localVersion, boolean needContains) {
        // Prints both inputs to standard output before any check runs, including null values.
        System.out.println("服务器版本号："+fwqVersion);
        System.out.println("app版本号："+localVersion);
        if (fwqVersion == null || fwqVersion.trim().equals("")) {
            return false;
        }
        if (localVersion == null || localVersion.trim().equals("")) {
            return true;
        }

        // If a v or V appears anywhere in the string, the first character is dropped, whatever it
        // is. For v1.2.3 this gives 1.2.3.
        if (fwqVersion.contains("v") || fwqVersion.contains("V")) {
            fwqVersion = fwqVersion.substring(1, fwqVersion.length());
        }

        if (localVersion.contains("v") || localVersion.contains("V")) {
            localVersion = localVersion.substring(1, localVersion.length());
        }

        if (needContains == false) {
            // Splits on dots. StringTokenizer skips empty tokens, so 1..2 yields only the segments
            // 1 and 2.
            StringTokenizer versionST = new StringTokenizer(fwqVersion, ".");
            StringTokenizer localVersionST = new StringTokenizer(localVersion, ".");

            while (versionST.hasMoreElements()) {
                String fwqVersionStr = versionST.nextToken();

                String localVersionStr = null;
                if (localVersionST.hasMoreElements()) {
                    localVersionStr = localVersionST.nextToken();
                }

                // The local version has run out of segments while the server still has one, so the
                // server version counts as newer. For example, 1.2.0 against 1.2 returns true even
                // though the extra segment is 0.
                if (localVersionStr == null) {

                    return true;
                }

                // Each segment must be a plain integer. A segment such as 3-beta makes
                // Integer.parseInt throw NumberFormatException out of this method.
                int fwsVersionInt = Integer.parseInt(fwqVersionStr);
                int localVersionInt = Integer.parseInt(localVersionStr);

                // The first differing segment decides the result. For 1.10 against 1.9 the code
                // compares 10 with 9 and returns true, unlike a plain string comparison.
                if (fwsVersionInt > localVersionInt) {
                    return true;
                } else if (fwsVersionInt < localVersionInt) {
                    return false;
                }
            }

            // Every server segment matched. A local version with extra segments, such as server
            // 1.2 against local 1.2.1, also ends here and returns false.
            return false;
        } else {

            // Compares the strings after the letter was dropped. Equal text returns false at once;
            // otherwise the same segment walk as the other branch runs.
            if (TextUtils.equals(fwqVersion,localVersion)) {
                return false;
            } else {
                StringTokenizer versionST = new StringTokenizer(fwqVersion, ".");
                StringTokenizer localVersionST = new StringTokenizer(localVersion, ".");

                while (versionST.hasMoreElements()) {
                    String fwqVersionStr = versionST.nextToken();

                    String localVersionStr = null;
                    if (localVersionST.hasMoreElements()) {
                        localVersionStr = localVersionST.nextToken();
                    }

                    // Same rule as the other branch: extra server segments make the server version
                    // count as newer.
                    if (localVersionStr == null) {

                        return true;
                    }

                    int fwsVersionInt = Integer.parseInt(fwqVersionStr);
                    int localVersionInt = Integer.parseInt(localVersionStr);

                    if (fwsVersionInt > localVersionInt) {
                        return true;
                    } else if (fwsVersionInt < localVersionInt) {
                        return false;
                    }
                }

                // Reached when all server segments equal the matching local ones, for example 01.2
                // against 1.2, which is not equal text but parses to equal numbers.
                return false;
            }

        }
    }

    public boolean isBtBackRed() {
        return isBtBackRed;
    }

    public void setBtBackRed(boolean btBackRed) {
        isBtBackRed = btBackRed;
    }

    public String getIsBtBackRedText() {
        return isBtBackRedText;
    }

    public void setIsBtBackRedText(String isBtBackRedText) {
        this.isBtBackRedText = isBtBackRedText;
    }

    public boolean isIocn() {
        return isIocn;
    }

    public void setIocn(boolean iocn) {
        isIocn = iocn;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }
}
