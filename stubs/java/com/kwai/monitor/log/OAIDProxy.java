// Stand-in for Kuaishou (Kwai) ad monitor's OAIDProxy: supplies the OAID on request.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
