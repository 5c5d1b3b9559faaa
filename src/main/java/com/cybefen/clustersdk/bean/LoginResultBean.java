/*
 * Seven fields cross the Parcel: five strings first, then two booleans stored one byte each, 1 for
 * true and 0 for false. Only slug, token and is_authenticated can be changed after construction.
 */
package com.cybefen.clustersdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the backend returns it. token is filled by the client from the stored
 * Authorization. Parcelable because SPUtils.setObjectCommit/getObject require it; the fields are
 * written to the parcel and read back in the same order.
 */
public class LoginResultBean implements Parcelable {

    private String slug;
    private String token;
    private String tel;
    private String nick_name;
    private String account;
    private boolean is_authenticated;
    /**
     * Public and without a setter, unlike the other fields, yet it is still parceled, as the last
     * byte.
     */
    public boolean is_new;

    /**
     * Leaves every string null and both flags false, so a bean built here has no token until
     * setToken is called.
     */
    public LoginResultBean() {
    }

    /**
     * Reads must match writeToParcel one to one; a new field has to go at the same position on
     * both sides, or every later field shifts.
     */
    protected LoginResultBean(Parcel in) {
        slug = in.readString();
        token = in.readString();
        tel = in.readString();
        nick_name = in.readString();
        account = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        is_authenticated = in.readByte() != 0;
        is_new = in.readByte() != 0;
    }

    /**
     * Factory the platform uses to rebuild instances from a Parcel and to allocate typed arrays.
     */
    public static final Creator<LoginResultBean> CREATOR = new Creator<LoginResultBean>() {
        @Override
        public LoginResultBean createFromParcel(Parcel in) {
            return new LoginResultBean(in);
        }

        @Override
        public LoginResultBean[] newArray(int size) {
            return new LoginResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slug);
        dest.writeString(token);
        dest.writeString(tel);
        dest.writeString(nick_name);
        dest.writeString(account);
        dest.writeByte((byte) (is_authenticated ? 1 : 0));
        dest.writeByte((byte) (is_new ? 1 : 0));
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTel() {
        return tel;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAccount() {
        return account;
    }

    public boolean isIs_authenticated() {
        return is_authenticated;
    }

    public void setIs_authenticated(boolean is_authenticated) {
        this.is_authenticated = is_authenticated;
    }
}
