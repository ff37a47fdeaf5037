// Stand-in for Tencent XG push's operation callback (com.tencent.android.tpush), which cannot be had.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
