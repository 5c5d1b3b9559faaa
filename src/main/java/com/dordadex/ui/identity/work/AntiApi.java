package com.dordadex.ui.identity.work;

import com.dordadex.http.update.bean.Indulge;

public class AntiApi {
    public static final String ANTI_WORK = "AntiApi";
    private AntiPopListener antiPopListener;
    private Indulge indulge;

    private AntiApi() {

    }

    private static class AntiApiHolder {
        private static final AntiApi instance = new AntiApi();
    }

    public static AntiApi getInstance() {
        return AntiApiHolder.instance;
    }

    public void setAntiPopListener(AntiPopListener antiPopListener) {
        this.antiPopListener = antiPopListener;
    }

    public AntiPopListener getAntiPopListener() {
        return antiPopListener;
    }

    public void setIndulge(Indulge indulge) {
        this.indulge = indulge;
    }

    public Indulge getIndulge() {
        return indulge;
    }
}
