package com.dordadex.ui.identity.work;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lzy.okgo.model.Response;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.Indulge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AntiTask {
    private static final String TAG = "AntiTask";

    private static final int WHAT = 0;
    private static final long TIMEOUT_MILLS = 2 * 60 * 1000;

    private final MyHandler myHandler;
    private final ExecutorService executorService;

    private AntiTask() {
        this.myHandler = new MyHandler();
        this.executorService = Executors.newCachedThreadPool();
    }

    private static class AntiTaskHolder {
        private static final AntiTask instance = new AntiTask();
    }

    public static AntiTask getInstance() {
        return AntiTaskHolder.instance;
    }

    public void scheduleTimeout() {
        myHandler.shutdown = false;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (!myHandler.shutdown) {
                    myHandler.sendEmptyMessage(WHAT);
                }
            }
        });
    }

    public void cancel() {
        myHandler.removeCallbacksAndMessages(null);
        myHandler.shutdown = true;
    }

    private static class MyHandler extends Handler {
        private volatile boolean shutdown;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpManager.indulge(new JsonCallback<LzyResponse<Indulge>>() {
                @Override
                public void onSuccess(Response<LzyResponse<Indulge>> response) {
                    Indulge data = response.body().data;
                    if (data != null) {
                        AntiApi.getInstance().setIndulge(data);
                        if (!data.getType().isEmpty()) {
                            if (AntiApi.getInstance().getAntiPopListener() != null) {
                                AntiApi.getInstance().getAntiPopListener().pop(data);
                            }
                        }
                    }
                }
            });
            if (!shutdown) {
                sendEmptyMessageDelayed(WHAT, TIMEOUT_MILLS);
            }
        }
    }
}
