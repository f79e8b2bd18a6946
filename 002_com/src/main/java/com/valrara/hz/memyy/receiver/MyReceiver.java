/*
 * Turns broadcasts from the JPush SDK into on-screen navigation. onReceive sorts intents by
 * action; custom messages and opened notifications go to showPush, which parses the JSON extra
 * into a map and posts openNotification to the main looper. openNotification branches on the
 * payload's "source" value to open a detail activity, send the user to the login screen when no
 * patient id is stored, or show a forced-logout dialog through tiaoShouYe and tiyonghu.
 * sharedSetting is assigned in openNotification and read again by naoZhongTiXing, so that method
 * depends on being reached from there.
 */
package com.valrara.hz.memyy.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prilevex.AppContext;
import com.prilevex.StringHelper;
import com.prilevex.info.ScreenInfo;
import com.prilevex.lib.L;
import com.prilevex.serialization.JsonDeserializer;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.DengluActivity;
import com.valrara.hz.memyy.activity.FuchaTixingXiangqingActivity;
import com.valrara.hz.memyy.activity.JianyiXiangqingWdxxActivity;
import com.valrara.hz.memyy.activity.NaozhongTixingActivity;
import com.valrara.hz.memyy.activity.TixingShiXiaoActivity;
import com.valrara.hz.memyy.activity.YishengYongyaoTixingActivity;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.SharedSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyReceiver extends BroadcastReceiver {
    private SharedSetting sharedSetting;
    private static final String TAG = "JPush";
    /**
     * Holds the latest forced-logout dialog so the button listeners built in tiyonghu can dismiss
     * it; each call to tiyonghu replaces it.
     */
    private AlertDialog dialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 当初始化成功后，SDK会产生一个registrationId并且onReceive方法的intent会包含这个registrationId
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息");
            // The current activity from AppContext becomes the context for every activity started
            // from the payload, here and for opened notifications below.
            showPush(AppContext.getActivityContext().getCurrentActivity(), intent, JPushInterface.EXTRA_EXTRA);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            showPush(AppContext.getActivityContext().getCurrentActivity(), intent, JPushInterface.EXTRA_EXTRA);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {


        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void openNotification(Context context, HashMap<?, ?> bundle) {
        sharedSetting = SharedSetting.getInstance();
        // The payload values are cast to String, so a key holding another JSON type makes this
        // cast throw on the main thread.
        String source = (String) bundle.get("source");
        if ("tiyonghu".equals(source)) {
            // The forced-logout dialog appears only while autoId is positive; after its re-login
            // button sets autoId to 0, further such payloads are ignored.
            if (AppStore.autoId > 0) tiaoShouYe();
        } else if ("yishengtixing".equals(source)) {//医生服药提醒
            String doctorName = (String) bundle.get("doctorName");
            String drugId = (String) bundle.get("drugId");
            String time = (String) bundle.get("time");
            String huanzheid = sharedSetting.getValueForString("huanzheid", "");
            // An empty stored patient id counts as logged out, so the login screen opens instead
            // and the payload fields are not passed on.
            if ("".equals(huanzheid)) {
                Intent intent = new Intent(context, DengluActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, YishengYongyaoTixingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("doctorName", doctorName);
                intent.putExtra("drugId", drugId);
                intent.putExtra("time", time);
                context.startActivity(intent);
            }
        } else if ("shixiaotixing".equals(source)) {//失效提醒
            String drugIds = (String) bundle.get("drugIds");
            String huanzheid = sharedSetting.getValueForString("huanzheid", "");
            if ("".equals(huanzheid)) {
                Intent intent = new Intent(context, DengluActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, TixingShiXiaoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("drugIds", drugIds);
                context.startActivity(intent);
            }
        } else if ("yishengjianyihuanzhe".equals(source)){//建议患者
            Intent intent = new Intent(context,JianyiXiangqingWdxxActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // toString accepts any JSON type here, so a number 42 becomes "42", but a missing key
            // throws NullPointerException.
            intent.putExtra("id", bundle.get("doctorPatientId").toString());
            context.startActivity(intent);
        } else if ("naozhongtixingss".equals(source)) {//闹钟提醒
            naoZhongTiXing(context,bundle);
        }else   if ("yiShengTiXingFuCha".equals(source)){//复查提醒
            Intent intent = new Intent(context, FuchaTixingXiangqingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fuChaTiXingID", bundle.get("fuChaTiXingID").toString());
            context.startActivity(intent);
        }
    }

    /**
     * The key names change on the way: patientId, drugIds and remindTime become the extras
     * yonghuID, yaopinIds and time.
     */
    private void naoZhongTiXing(Context context, HashMap<?, ?> bundle) {
        String patientId = (String) bundle.get("patientId");
        String drugIds = (String) bundle.get("drugIds");
        String remindTime = (String) bundle.get("remindTime");
        List<String> sList = new ArrayList<>();
        String huanzheid = sharedSetting.getValueForString("huanzheid", "");
        if ("".equals(huanzheid)) {
            Intent intent = new Intent(context, DengluActivity.class);
            context.startActivity(intent);
        } else {
            // All three fields must be non-empty; if any is missing a logged-in user sees nothing
            // at all.
            if (!StringHelper.isNullOrEmpty(patientId)&&!StringHelper.isNullOrEmpty(drugIds)&&!StringHelper.isNullOrEmpty(remindTime)){
                Intent intent = new Intent(context, NaozhongTixingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("yonghuID", patientId);
                intent.putExtra("yaopinIds", drugIds);
                intent.putExtra("time", remindTime);
                context.startActivity(intent);
            }
        }
    }


    /**
     * With more than one activity on the stack, tiyonghu runs as the callback of L.pop(length - 1,
     * ...); otherwise it runs at once.
     */
    private void tiaoShouYe() {
        int length = AppContext.getActivityStack().length;
        if (length > 1) {
            L.pop(length - 1, new Runnable() {
                @Override
                public void run() {
                    tiyonghu();
                }
            });
        } else {
            tiyonghu();
        }
    }

    private void tiyonghu() {
        // Both the view and the dialog use the application context from AppContext, not the
        // activity passed to openNotification.
        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.dialog_tishikuang, null);
        dialog = new AlertDialog.Builder(AppContext.getContext()).setCancelable(false).create();
        dialog.show();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.topMargin = 0;
        // Width is five sevenths of the screen by integer division; on a 1080-pixel-wide screen
        // that is 5400 / 7 = 771 pixels.
        params.width = ScreenInfo.get().widthPixel * 5 / 7;
        dialog.addContentView(view, params);
        TextView qingxuanze = (TextView) view.findViewById(R.id.qingxuanze);
        qingxuanze.setText("异常登录");
        TextView tishiContentTextView = (TextView) view.findViewById(R.id.tishiContentTextView);
        tishiContentTextView.setText("您的账号已在其他设备登录！");
        TextView quedingTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
        quedingTextView_dialog.setText("重新登录");
        quedingTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the session fields kept in AppStore before the login screen opens;
                // zeroing autoId also turns off the forced-logout branch in openNotification.
                AppStore.phone = "";
                AppStore.autoId = 0;
                AppStore.txUrl = "";
                AppStore.name = "";
                AppStore.sex = 1;
                AppStore.age = -1;
                AppStore.isQingqiu = false;
                dialog.dismiss();
                Intent intent = new Intent(AppContext.getContext(), DengluActivity.class);
                AppContext.getContext().startActivity(intent);
                L.pop();
            }
        });
        TextView quxiaoTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
        quxiaoTextView_dialog.setText("退出");
        quxiaoTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int length = AppContext.getActivityStack().length;
                // Passes the full stack length with an empty callback, while tiaoShouYe passes
                // length - 1 and runs tiyonghu as its callback.
                L.pop(length, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    private void showPush(final Context context, Intent intent, String key) {
        Bundle bundle = intent.getExtras();
        // key is always EXTRA_EXTRA as passed from onReceive, the JSON string attached to the
        // push.
        String zhihui = bundle.getString(key);
        HashMap<?, ?> payload;
        // A parse error, or a top-level JSON value that is not a map so the cast fails, prints the
        // stack trace and drops the push without any navigation.
        try {
            payload = (HashMap<?, ?>) new JsonDeserializer().deserialize(zhihui, null);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Posting to the main looper runs openNotification as a separate message on the UI thread
        // after this method returns, so the dialog and activity starts happen there whichever
        // thread delivered the broadcast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openNotification(context, payload);
            }
        });
    }

}
