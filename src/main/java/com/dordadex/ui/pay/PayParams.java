/*
 * All five fields are strings, including amount, which is kept as text in cents; for example "600"
 * stands for six yuan.
 */
package com.dordadex.ui.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付参数: 金额(分), 订单号, 商品名, 区服, 角色
 */
public class PayParams implements Parcelable {
    private String amount;
    private String orderNo;
    private String productName;
    private String serverName;
    private String roleName;

    /**
     * Fields start null; Parcel writes a null string and reads it back as null, so unset fields
     * survive the round trip.
     */
    public PayParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes them: amount, orderNo, productName,
     * serverName, roleName. Reordering either side swaps values without any error.
     */
    protected PayParams(Parcel in) {
        amount = in.readString();
        orderNo = in.readString();
        productName = in.readString();
        serverName = in.readString();
        roleName = in.readString();
    }

    /**
     * Factory the platform calls to rebuild PayParams from a Parcel or to allocate an array of
     * them.
     */
    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors inside, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(orderNo);
        dest.writeString(productName);
        dest.writeString(serverName);
        dest.writeString(roleName);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
