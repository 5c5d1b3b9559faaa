// Stand-in for Tencent YSDK's PayListener (recharge result notice).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet payRet);
}
