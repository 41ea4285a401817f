// Stand-in for the YY network SDK's failed-answer base (com.yy.network.http.respon.AbsRespon).
package com.yy.network.http.respon;

public abstract class AbsRespon {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg=" + msg + "}";
    }
}
