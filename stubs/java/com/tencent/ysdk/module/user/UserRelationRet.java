// Stand-in for Tencent YSDK's UserRelationRet (relation query result); the SDK only prints it.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public int flag;
    public String msg = "";

    @Override
    public String toString() {
        return "UserRelationRet{flag=" + flag + ", msg=" + msg + "}";
    }
}
