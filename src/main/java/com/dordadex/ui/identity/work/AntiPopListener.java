/*
 * Single-method callback that receives the Indulge result to show.
 */
package com.dordadex.ui.identity.work;

import com.dordadex.http.update.bean.Indulge;

/**
 * 防沉迷查询结果需要弹窗时回调
 */
public interface AntiPopListener {
    void pop(Indulge content);
}
