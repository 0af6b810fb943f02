/*
 * Base fragment whose showError toasts a fixed server-error message for codes 500, 404 and 502,
 * the exception's detail for other positive codes, and nothing otherwise.
 */
package com.soltebex.ly_hospital.common.fragment;

import android.support.v4.app.Fragment;

import com.soltebex.txutils.network.exception.TxException;
import com.soltebex.txutils.util.ToastUtils;

public class BaseFragment extends Fragment {
    protected void showError(TxException e) {
        if (e.getResultCode() == 500 || e.getResultCode() == 404 || e.getResultCode() == 502) {
            ToastUtils.show("服务器异常，请稍后再试");
        } else if (e.getResultCode() > 0) {
            ToastUtils.show(e.getDetailMessage());
        }
    }
}
