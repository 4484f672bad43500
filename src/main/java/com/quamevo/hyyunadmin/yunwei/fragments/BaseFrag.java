/*
 * Base for the yunwei fragments. onCreateView inflates getLayoutId() and then calls initBase,
 * initView, initData and initListener in that order, so subclasses can use findViewById, mGson and
 * the formats from initView on. getDataByServer posts a request through xUtils and routes the
 * reply to successByServer or errorByServer according to its status.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class BaseFrag extends Fragment implements View.OnClickListener {
    public Context mContext;

    public Gson mGson;

    public DecimalFormat mFormat1,mFormat2;


    public View view;
    public Bundle savedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        view = inflater.inflate(getLayoutId(), null);

        // initBase must run first, because subclass initView and initData read the mContext, mGson
        // and formats it sets.
        initBase();
        initView();
        initData();
        initListener();
        return view;
    }

    private void initBase() {
        // Both formats group thousands. mFormat1 keeps one decimal, e.g. 1234.56 gives "1,234.6",
        // and mFormat2 keeps two, so 1234.5 gives "1,234.50".
        mFormat1 = new DecimalFormat("###,###,##0.0");
        mFormat2 = new DecimalFormat("###,###,##0.00");
        mContext = getActivity();
        mGson = new Gson();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Searches only the inflated root, so it is usable only after onCreateView has set view.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public void getDataByServer(RequestParams params, final int requestCode) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = mGson.fromJson(result, BaseBean.class);
                // Only status 1 counts as success; any other status passes the server's msg to
                // errorByServer.
                if (baseBean.status == 1) {
                    successByServer(result, requestCode);
                } else {
                    errorByServer(requestCode, baseBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures reach errorByServer with a fixed network message instead of a
                // server msg.
                errorByServer(requestCode, "请检查网络");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void successByServer(String json, int requestCode) {
    }

    public void errorByServer(int requestCode, String errorMsg) {
        // By default the message is shown as a short toast; subclasses override this to do more.
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

    }
}
