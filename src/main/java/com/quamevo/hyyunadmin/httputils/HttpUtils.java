/*
 * Sends xUtils POST requests that carry a sign body parameter, plus an access_token header when
 * one is stored, and routes the JSON reply to an OnGetDataByNetListener according to its status
 * field. Status 1 passes the raw text and the parsed BaseBean to onSuccess. Status 0 toasts the
 * server message and calls onError, and a transport failure calls onError. Only the overload that
 * takes a Context acts on status 2: it opens a non-cancelable prompt whose button finishes the
 * tracked activities, starts LoginActivity and clears the saved and in-memory user and store ids.
 * The static dialog field keeps a second prompt from opening while one is pending.
 */
package com.quamevo.hyyunadmin.httputils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.admin.activitys.LoginActivity;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {
    /**
     * Set by showTwo and set back to null by its button handler; getDataByNet checks it before
     * opening another prompt.
     */
    private static AlertDialog dialog;
    public static void showTwo(final Context context,String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Assigned before the prompt is shown, so status-2 replies that arrive afterwards already
        // see a pending prompt.
        dialog = builder.create();
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ActivityManagerUtils finishes the tracked activities first, then LoginActivity
                // is started and the ids are cleared in both preferences and AppApplication.
                ActivityManagerUtils.getInstance().finishAllActivity();
                context.startActivity(new Intent(context, LoginActivity.class));
                PreferencesUtils.putString(context,"user_id",null);
                PreferencesUtils.putString(context,"storeId",null);
                AppApplication.store_id=null;
                AppApplication.user_id=null;
                // Reset last, so a later status-2 reply can open the prompt again.
                HttpUtils.dialog=null;
            }
        });
        builder.setMessage(msg);
        // The back key cannot dismiss the prompt, so the dialog field is cleared only through the
        // button.
        builder.setCancelable(false);
        builder.show();
    }
    public interface OnGetDataByNetListener{
            void onSuccess(String result, BaseBean basebean);
        void onError();
    }
    /**
     * Takes no Context, so a status-2 reply shows no prompt and calls neither listener method. A
     * status other than 0, 1 or 2 also gets no callback.
     */
    public static void getDataByNet(final RequestParams params, final OnGetDataByNetListener getDataByNetListener) {
        params.addBodyParameter("sign", "YOUR_API_SIGN");
        // The token is read through the application context and is added as a header only when it
        // is non-empty.
        String access_token = PreferencesUtils.getString(AppApplication.getAppContext(), "access_token");
        if(!TextUtils.isEmpty(access_token)){
            params.addHeader("access_token",access_token);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            private BaseBean baseBean;
            @Override
            public void onSuccess(String result) {
                // The status of the parsed body picks the branch: 1 goes to onSuccess with the raw
                // text, and 0 goes to onError after a toast.
                baseBean = GsonUtils.jsonToObject(result, BaseBean.class);
                if(baseBean.status==1){
                    getDataByNetListener.onSuccess(result,baseBean);
                }else if(baseBean.status==0){
                    ToastUtils.showToast(baseBean.msg);
                    getDataByNetListener.onError();
                }else if(baseBean.status==2){
                    //重新登录
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a fixed toast before calling onError.
                ToastUtils.showToast("请检查网络");
                getDataByNetListener.onError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Follows the same flow as the overload above, and also handles status 2, which needs the
     * context to build the prompt and start LoginActivity.
     */
    public static void getDataByNet(final Context context, final RequestParams params, final OnGetDataByNetListener getDataByNetListener) {
        params.addBodyParameter("sign","YOUR_API_SIGN");
        final String access_token = PreferencesUtils.getString(AppApplication.getAppContext(), "access_token");
        if(!TextUtils.isEmpty(access_token)){
            params.addHeader("access_token",access_token);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            private BaseBean baseBean;
            @Override
            public void onSuccess(String result) {
                baseBean = GsonUtils.jsonToObject(result, BaseBean.class);
                if(baseBean.status==1){
                    getDataByNetListener.onSuccess(result,baseBean);
                }else if(baseBean.status==0){
                    ToastUtils.showToast(baseBean.msg);
                    getDataByNetListener.onError();
                }else if(baseBean.status==2){
                    //重新登录
                    if(dialog==null){
                        // Only the first status-2 reply opens the prompt; later ones are dropped
                        // while dialog is set, and neither listener method runs for them.
                        showTwo(context,baseBean.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the overload above, a transport failure here calls onError without a
                // toast.
                getDataByNetListener.onError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
