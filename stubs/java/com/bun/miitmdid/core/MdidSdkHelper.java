// Stand-in for MSA (China Mobile Security Alliance) OAID SDK's MdidSdkHelper. Plain stand-in: InitSdk
// hands the listener the ids below (a test may change them) and returns 1008614, the code for
// "the result comes through the callback".
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static boolean isSupport = true;
    public static String oaid = "stub-oaid-0001";
    public static String aaid = "stub-aaid-0001";
    public static String vaid = "stub-vaid-0001";

    public static int InitSdk(Context context, boolean isSetDebug, IIdentifierListener listener) {
        final String o = oaid;
        final String a = aaid;
        final String v = vaid;
        listener.OnSupport(isSupport, new IdSupplier() {
            @Override
            public String getOAID() {
                return o;
            }

            @Override
            public String getAAID() {
                return a;
            }

            @Override
            public String getVAID() {
                return v;
            }
        });
        return 1008614;
    }
}
