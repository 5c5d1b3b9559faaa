package com.cybefen.clustersdk;

import com.cybefen.clustersdk.bean.Initialization;
import com.dordadex.http.update.bean.AndroidQ;

/**
 * In-memory holder for data fetched at start. Both fields stay null until their answer arrives;
 * the MSA callback may write androidQ on a worker thread.
 */
public class DataManager {

    public volatile AndroidQ androidQ;

    public volatile Initialization initialization;

    private DataManager() {
    }

    private static class DataManagerHolder {
        private static final DataManager instance = new DataManager();
    }

    public static DataManager getInstance() {
        return DataManagerHolder.instance;
    }
}
