/*
 * Holds four integer real-name verification flags and moves them across a Parcel. writeToParcel,
 * readFromParcel and the Parcel constructor must all use the same field order.
 */
package com.dordadex.ui.identity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:实名认证配置
 */
public class IdentifyConfig implements Parcelable {
    //标识
    public static final int NO = 0;
    /**
     * Flag values for the fields below. The fields are plain ints, so any other number is stored
     * and parcelled unchanged.
     */
    public static final int YES = 1;

    /**
     * Each field defaults to 0, which equals NO, until a setter or a Parcel read assigns it.
     */
    private int is_mandatory_real_name;
    private int is_close_real_name_auth;
    private int is_pay_real_name_auth;
    private int is_close_pay_real_name_auth;

    public int getIs_mandatory_real_name() {
        return is_mandatory_real_name;
    }

    public void setIs_mandatory_real_name(int is_mandatory_real_name) {
        this.is_mandatory_real_name = is_mandatory_real_name;
    }

    public int getIs_close_real_name_auth() {
        return is_close_real_name_auth;
    }

    public void setIs_close_real_name_auth(int is_close_real_name_auth) {
        this.is_close_real_name_auth = is_close_real_name_auth;
    }

    public int getIs_pay_real_name_auth() {
        return is_pay_real_name_auth;
    }

    public void setIs_pay_real_name_auth(int is_pay_real_name_auth) {
        this.is_pay_real_name_auth = is_pay_real_name_auth;
    }

    public int getIs_close_pay_real_name_auth() {
        return is_close_pay_real_name_auth;
    }

    public void setIs_close_pay_real_name_auth(int is_close_pay_real_name_auth) {
        this.is_close_pay_real_name_auth = is_close_pay_real_name_auth;
    }


    @Override
    public int describeContents() {
        // Returns 0 because only ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is fixed. Reordering here without matching the reads would swap flags
        // silently, since every field is an int.
        dest.writeInt(this.is_mandatory_real_name);
        dest.writeInt(this.is_close_real_name_auth);
        dest.writeInt(this.is_pay_real_name_auth);
        dest.writeInt(this.is_close_pay_real_name_auth);
    }

    /**
     * Refills an existing instance in place, reading in the same order the constructor uses.
     */
    public void readFromParcel(Parcel source) {
        this.is_mandatory_real_name = source.readInt();
        this.is_close_real_name_auth = source.readInt();
        this.is_pay_real_name_auth = source.readInt();
        this.is_close_pay_real_name_auth = source.readInt();
    }

    public IdentifyConfig() {
    }

    /**
     * Used by CREATOR. It must read exactly the four ints writeToParcel wrote, in the same order.
     */
    protected IdentifyConfig(Parcel in) {
        this.is_mandatory_real_name = in.readInt();
        this.is_close_real_name_auth = in.readInt();
        this.is_pay_real_name_auth = in.readInt();
        this.is_close_pay_real_name_auth = in.readInt();
    }

    public static final Parcelable.Creator<IdentifyConfig> CREATOR = new Parcelable.Creator<IdentifyConfig>() {
        @Override
        public IdentifyConfig createFromParcel(Parcel source) {
            return new IdentifyConfig(source);
        }

        @Override
        public IdentifyConfig[] newArray(int size) {
            return new IdentifyConfig[size];
        }
    };
}
