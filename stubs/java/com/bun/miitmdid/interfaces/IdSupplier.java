// Stand-in for MSA (China Mobile Security Alliance) OAID SDK's IdSupplier: the device ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getAAID();

    String getVAID();
}
