/*
 * Plain copy of a YSDK PayRet so callers get payment results as a PayInfo. A PayInfo built
 * directly keeps the defaults: 0 coins, -1 for channel and states, and empty strings.
 */
package com.cybefen.clustersdk.bean;

import com.tencent.ysdk.module.pay.PayRet;

public class PayInfo {


    public int realSaveNum = 0;    //实际支付的虚拟币数量
    public int payChannel = -1;    //支付使用的渠道编号
    public int payState = -1;      //支付的结果状态码
    public int provideState = -1;  //发货状态码
    public String extendInfo = "";       //支付后游戏可能用到的道具信息
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public String ysdkExtInfo = "";


    /**
     * Copies all nine fields one to one, so any null string in payRet replaces the empty-string
     * default with null.
     */
    public static PayInfo payRetToPayInfo(PayRet payRet) {
        PayInfo payInfo = new PayInfo();
        payInfo.realSaveNum = payRet.realSaveNum;
        payInfo.payChannel = payRet.payChannel;
        payInfo.payState = payRet.payState;
        payInfo.provideState = payRet.provideState;
        payInfo.extendInfo = payRet.extendInfo;
        payInfo.payReserve1 = payRet.payReserve1;
        payInfo.payReserve2 = payRet.payReserve2;
        payInfo.payReserve3 = payRet.payReserve3;
        payInfo.ysdkExtInfo = payRet.ysdkExtInfo;
        return payInfo;
    }

}
