/*
 * Parcelable holder for sixteen optional text values named auth_1001 through auth_1016, so
 * instances can be written to and rebuilt from an Android Parcel. Each field has a plain getter
 * and setter. writeToParcel, readFromParcel and the Parcel constructor all walk the fields in the
 * same order, 1001 to 1016. That shared order is the only thing that maps parcel slots back to
 * fields.
 */
package com.dordadex.http.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IntroductionText implements Parcelable {

    public static final String TIP_KEY = "tip_key";

    /**
     * Any field may be null; Parcel.writeString records null and readString returns it as null, so
     * nulls survive a round trip.
     */
    private String auth_1001;

    private String auth_1002;

    private String auth_1003;

    private String auth_1004;

    private String auth_1005;

    private String auth_1006;

    private String auth_1007;

    private String auth_1008;

    private String auth_1009;

    private String auth_1010;

    private String auth_1011;

    private String auth_1012;

    private String auth_1013;

    private String auth_1014;

    private String auth_1015;

    private String auth_1016;

    /**
     * Getters and setters do no checking; any String, including null, is stored and returned as
     * given.
     */
    public String getAuth_1001() {
        return auth_1001;
    }

    public void setAuth_1001(String auth_1001) {
        this.auth_1001 = auth_1001;
    }

    public String getAuth_1002() {
        return auth_1002;
    }

    public void setAuth_1002(String auth_1002) {
        this.auth_1002 = auth_1002;
    }

    public String getAuth_1003() {
        return auth_1003;
    }

    public void setAuth_1003(String auth_1003) {
        this.auth_1003 = auth_1003;
    }

    public String getAuth_1004() {
        return auth_1004;
    }

    public void setAuth_1004(String auth_1004) {
        this.auth_1004 = auth_1004;
    }

    public String getAuth_1005() {
        return auth_1005;
    }

    public void setAuth_1005(String auth_1005) {
        this.auth_1005 = auth_1005;
    }

    public String getAuth_1006() {
        return auth_1006;
    }

    public void setAuth_1006(String auth_1006) {
        this.auth_1006 = auth_1006;
    }

    public String getAuth_1007() {
        return auth_1007;
    }

    public void setAuth_1007(String auth_1007) {
        this.auth_1007 = auth_1007;
    }

    public String getAuth_1008() {
        return auth_1008;
    }

    public void setAuth_1008(String auth_1008) {
        this.auth_1008 = auth_1008;
    }

    public String getAuth_1009() {
        return auth_1009;
    }

    public void setAuth_1009(String auth_1009) {
        this.auth_1009 = auth_1009;
    }

    public String getAuth_1010() {
        return auth_1010;
    }

    public void setAuth_1010(String auth_1010) {
        this.auth_1010 = auth_1010;
    }

    public String getAuth_1011() {
        return auth_1011;
    }

    public void setAuth_1011(String auth_1011) {
        this.auth_1011 = auth_1011;
    }

    public String getAuth_1012() {
        return auth_1012;
    }

    public void setAuth_1012(String auth_1012) {
        this.auth_1012 = auth_1012;
    }

    public String getAuth_1013() {
        return auth_1013;
    }

    public void setAuth_1013(String auth_1013) {
        this.auth_1013 = auth_1013;
    }

    public String getAuth_1014() {
        return auth_1014;
    }

    public void setAuth_1014(String auth_1014) {
        this.auth_1014 = auth_1014;
    }

    public String getAuth_1015() {
        return auth_1015;
    }

    public void setAuth_1015(String auth_1015) {
        this.auth_1015 = auth_1015;
    }

    public String getAuth_1016() {
        return auth_1016;
    }

    public void setAuth_1016(String auth_1016) {
        this.auth_1016 = auth_1016;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: if only auth_1003 is set, the parcel holds two nulls, then that string, then
        // thirteen nulls.
        dest.writeString(this.auth_1001);
        dest.writeString(this.auth_1002);
        dest.writeString(this.auth_1003);
        dest.writeString(this.auth_1004);
        dest.writeString(this.auth_1005);
        dest.writeString(this.auth_1006);
        dest.writeString(this.auth_1007);
        dest.writeString(this.auth_1008);
        dest.writeString(this.auth_1009);
        dest.writeString(this.auth_1010);
        dest.writeString(this.auth_1011);
        dest.writeString(this.auth_1012);
        dest.writeString(this.auth_1013);
        dest.writeString(this.auth_1014);
        dest.writeString(this.auth_1015);
        dest.writeString(this.auth_1016);
    }

    /**
     * Refills an existing instance from a parcel written by writeToParcel, overwriting all sixteen
     * fields; the parcel must be positioned at this object's first string.
     */
    public void readFromParcel(Parcel source) {
        this.auth_1001 = source.readString();
        this.auth_1002 = source.readString();
        this.auth_1003 = source.readString();
        this.auth_1004 = source.readString();
        this.auth_1005 = source.readString();
        this.auth_1006 = source.readString();
        this.auth_1007 = source.readString();
        this.auth_1008 = source.readString();
        this.auth_1009 = source.readString();
        this.auth_1010 = source.readString();
        this.auth_1011 = source.readString();
        this.auth_1012 = source.readString();
        this.auth_1013 = source.readString();
        this.auth_1014 = source.readString();
        this.auth_1015 = source.readString();
        this.auth_1016 = source.readString();
    }

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public IntroductionText() {
    }

    /**
     * Used by CREATOR.createFromParcel; reads in exactly the order writeToParcel wrote.
     */
    protected IntroductionText(Parcel in) {
        this.auth_1001 = in.readString();
        this.auth_1002 = in.readString();
        this.auth_1003 = in.readString();
        this.auth_1004 = in.readString();
        this.auth_1005 = in.readString();
        this.auth_1006 = in.readString();
        this.auth_1007 = in.readString();
        this.auth_1008 = in.readString();
        this.auth_1009 = in.readString();
        this.auth_1010 = in.readString();
        this.auth_1011 = in.readString();
        this.auth_1012 = in.readString();
        this.auth_1013 = in.readString();
        this.auth_1014 = in.readString();
        this.auth_1015 = in.readString();
        this.auth_1016 = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field by name to unmarshal
     * instances.
     */
    public static final Parcelable.Creator<IntroductionText> CREATOR = new Parcelable.Creator<IntroductionText>() {
        public IntroductionText createFromParcel(Parcel source) {
            return new IntroductionText(source);
        }

        // Returns an array of nulls of the requested size, used when unmarshalling arrays of this
        // type.
        public IntroductionText[] newArray(int size) {
            return new IntroductionText[size];
        }
    };
}
