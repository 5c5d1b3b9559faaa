/*
 * type defaults to an empty string rather than null, so equals can be called on it without a null
 * check when the data leaves the field out. msg has no initializer, so it stays null unless set.
 */
package com.dordadex.http.update.bean;

/**
 * 防沉迷：type 为 "auth"（需实名）、"offline"（需下线）或空
 */
public class Indulge {
    /**
     * getType() returns "" instead of null unless a parser writes null into it explicitly.
     */
    private String type = "";
    private boolean closeable;
    /**
     * Null until set; read it only after checking.
     */
    private MsgBean msg;

    public String getType() {
        return type;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public MsgBean getMsg() {
        return msg;
    }

    /**
     * Eight independent message strings, one per numbered key; each getter returns null when its
     * key was not filled.
     */
    public static class MsgBean {
        private String smfcm_1001;
        private String smfcm_1002;
        private String smfcm_1003;
        private String smfcm_1004;
        private String smfcm_1005;
        private String smfcm_1006;
        private String smfcm_1007;
        private String smfcm_1008;

        public String getSmfcm_1001() {
            return smfcm_1001;
        }

        public String getSmfcm_1002() {
            return smfcm_1002;
        }

        public String getSmfcm_1003() {
            return smfcm_1003;
        }

        public String getSmfcm_1004() {
            return smfcm_1004;
        }

        public String getSmfcm_1005() {
            return smfcm_1005;
        }

        public String getSmfcm_1006() {
            return smfcm_1006;
        }

        public String getSmfcm_1007() {
            return smfcm_1007;
        }

        public String getSmfcm_1008() {
            return smfcm_1008;
        }
    }
}
