/*
 * Holds the three MSA device identifiers; only oaid has a getter, so this class never reads aaid
 * or vaid back.
 */
package com.dordadex.http.update.bean;

/**
 * Android Q 以上的设备标识（MSA）
 */
public class AndroidQ {
    private String oaid;
    private String aaid;
    private String vaid;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }
}
