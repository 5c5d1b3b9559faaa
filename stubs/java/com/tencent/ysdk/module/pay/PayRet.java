// Stand-in for Tencent YSDK's PayRet (recharge result).
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0: the result is in payState; otherwise in flag. */
    public int ret;
    /** 4001 user cancelled, 4002 bad parameters. */
    public int flag;
    public String msg = "";
    /** 0 paid, 1 cancelled, 2 error, -1 unknown. */
    public int payState = -1;
    public int realSaveNum;
    public int payChannel = -1;
    public int provideState = -1;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum
                + ", payChannel=" + payChannel + ", provideState=" + provideState + ", msg=" + msg + "}";
    }
}
