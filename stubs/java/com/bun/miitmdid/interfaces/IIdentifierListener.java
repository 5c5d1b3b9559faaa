// Stand-in for MSA (China Mobile Security Alliance) OAID SDK's IIdentifierListener: receives the ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
