// Stand-in for the YY network SDK's request callback (com.yy.network.http.callback.HttpCallback): the
// answer's type is the type argument the caller's subclass gives. Failures reach onFailure (as an
// HttpError, then as an AbsRespon), which by default hands them to onError.
package com.yy.network.http.callback;

import com.yy.network.http.respon.AbsRespon;
import com.yy.network.http.respon.HttpError;
import com.yy.network.util.DataFrom;

public abstract class HttpCallback<T> {
    public abstract void onSuccess(DataFrom dataFrom, T t);

    public void onFailure(DataFrom dataFrom, AbsRespon error) {
        onError(dataFrom, (HttpError) error);
    }

    public void onFailure(DataFrom dataFrom, HttpError error) {
        onFailure(dataFrom, (AbsRespon) error);
    }

    public void onError(DataFrom dataFrom, HttpError error) {
    }
}
