/*
 * Edits a profile of avatar, name, age and a 0/1 sex choice, prefilled from AppStore when the
 * screen is created. Tapping the avatar row opens a dialog that starts L.device.takePhoto or
 * pickPhoto. The photo callbacks decode the file into AppStore.bitmap and push
 * CaijiankuangActivity. On return, onResume reads L.getReturnData(), shows that file and uploads
 * it, keeping the returned server path in touXiang. The right navigation button validates the form
 * and sends it through ServiceShell.addOrUpdateGeRenZiLiao, copying the values into AppStore and
 * popping the screen only when the server returns true.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.AppPickPhotoEvent;
import com.prilevex.AppTakePhotoEvent;
import com.prilevex.StringHelper;
import com.prilevex.controls.ImageBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.info.ScreenInfo;
import com.prilevex.io.Asset;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.servicemodel.GeRenZiLiaoSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

/**
 * 个人资料
 */
public class GerenZiliaoActivity extends Activity implements OnDaoHangViewListener, AppPickPhotoEvent,
        AppTakePhotoEvent, OnClickListener {

    private DaoHangView daoHangView;

    private RelativeLayout touxiangLayout;
    private ImageBox touxiangImageBox;         //头像
    private LinearLayout tishiLayout;           //提示

    private EditText nameEditText;              //姓名
    private EditText ageEditText;               //年龄

    private LinearLayout nanLayout;
    private ImageBox nanImageBox;
    private TextView nanTextView;   //男
    private LinearLayout nvLayout;
    private ImageBox nvImageBox;
    private TextView nvTextView;    //女

    /**
     * Current choice, 0 or 1. setSex keeps it in step with the two option views, and getData sends
     * it.
     */
    private int sex;                     //性别
    /**
     * Server path of the avatar, not a local file. It starts from AppStore.txUrl and is replaced
     * only by a non-empty upload result. When empty, the default drawable is shown.
     */
    private String touXiang = "";        //头像
    /**
     * Kept as a field so the asynchronous save callback can copy the submitted values into
     * AppStore after the request returns.
     */
    private GeRenZiLiaoSM sm;           //个人资料模型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenziliao);

        // init must run before the listeners are set and before setData, because both use the
        // views it looks up.
        init();
        touxiangLayout.setOnClickListener(this);
        nanLayout.setOnClickListener(this);
        nvLayout.setOnClickListener(this);

        setData();
    }

    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.xgtx_daohangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("个人资料");
        daoHangView.setYouCeTuPianRes(R.drawable.yes);
        daoHangView.setOnOnDaoHangViewListener(this);

        touxiangLayout = (RelativeLayout) findViewById(R.id.xgtx_touxiangLayout);
        touxiangImageBox = (ImageBox) findViewById(R.id.xgtx_touxiangImageBox);
        touxiangImageBox.getSource().setLimitSize(400*400);
        tishiLayout = (LinearLayout) findViewById(R.id.xgtx_rushiLayout);

        nameEditText = (EditText) findViewById(R.id.xgtx_nameEditText);
        ageEditText = (EditText) findViewById(R.id.xgtx_ageEditText);
        nanLayout = (LinearLayout) findViewById(R.id.xgtx_nanLayout);
        nanImageBox = (ImageBox) findViewById(R.id.xgtx_nanImageBox);
        nanTextView = (TextView) findViewById(R.id.xgtx_nanTextView);
        nvLayout = (LinearLayout) findViewById(R.id.xgtx_nvLayout);
        nvImageBox = (ImageBox) findViewById(R.id.xgtx_nvImageBox);
        nvTextView = (TextView) findViewById(R.id.xgtx_nvTextView);
    }

    /**
     * The avatar branch runs before the empty-name reset below. So when a txUrl is stored with an
     * empty name, touXiang and the image keep that url even though AppStore.txUrl is then cleared.
     */
    private void setData() {
        if (StringHelper.isNullOrEmpty(AppStore.txUrl)) {
            touXiang = "";
            touxiangImageBox.getSource().setImageResourceID(R.drawable.morentouxiang);
        } else {
            touXiang = AppStore.txUrl;
            touxiangImageBox.getSource().setImageUrl(AppUtils.getImgUrl(AppStore.txUrl), null);
        }

        // An empty name is handled as no profile. All four AppStore profile fields are reset and
        // the hint layout is shown.
        if (StringHelper.isNullOrEmpty(AppStore.name)) {
            AppStore.name = "";
            AppStore.age = 0;
            AppStore.sex = 0;
            AppStore.txUrl = "";
            tishiLayout.setVisibility(View.VISIBLE);
        } else {

            tishiLayout.setVisibility(View.GONE);
        }

        sex = AppStore.sex;

        nameEditText.setText(AppStore.name);
        // A negative age shows an empty field. After the reset above, age is 0, so "0" is shown.
        ageEditText.setText(AppStore.age < 0 ? "" : AppStore.age + "");

        // setSex maps any value other than 0 to 1, so a stored sex of 2 would display and be
        // resubmitted as 1.
        setSex(sex);
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        // Closes the screen without saving. The form's edits are not written anywhere.
        L.pop();
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {
        // checkData shows its own toast when it rejects the form, so nothing more is needed on
        // that path.
        if (checkData()) {
            sm = getData();
            ServiceShell.addOrUpdateGeRenZiLiao(sm, new DataCallback<Boolean>() {

                @Override
                public void run(ServiceContext context, Boolean data) {
                    // When the request itself fails, this callback shows nothing. Only a completed
                    // request returning false shows the failure toast.
                    if (context.isSucceeded()) {
                        if (!data) {
                            L.showToast("修改失败！");
                        } else {
                            AppStore.name = sm.mingChen;
                            AppStore.sex = sm.xingBie;
                            AppStore.age = sm.nianLing;
                            AppStore.txUrl = sm.touXiang;
                            // isOK is set only on this successful-save path.
                            AppStore.isOK = true;
                            L.showToast("修改成功！");
                            L.pop();
                        }
                    }
                }
            });
        }
    }

    /**
     * The form's values. AppStore and isOK take them only once the server accepts the save.
     */
    private GeRenZiLiaoSM getData() {
        GeRenZiLiaoSM geRenZiLiaoSM = new GeRenZiLiaoSM();
        geRenZiLiaoSM.huanZheID = AppStore.autoId;
        geRenZiLiaoSM.touXiang = touXiang;
        // Trimmed, so " abc " is saved as "abc", matching the empty test in checkData.
        geRenZiLiaoSM.mingChen = nameEditText.getText().toString().trim();
        // Parsed again here. checkData has already confirmed the text is a non-negative integer.
        geRenZiLiaoSM.nianLing = Integer.parseInt(ageEditText.getText().toString().trim());
        geRenZiLiaoSM.xingBie = sex;

        return geRenZiLiaoSM;
    }

    /**
     * Checks run in order, and only the first failure is reported. For example, name "abc" with
     * age "-3" passes the two empty checks, parses to -3 and shows the minimum-age toast.
     * Integer.parseInt throws NumberFormatException on text that is not an integer, such as "12a".
     */
    private boolean checkData() {
        boolean flag = false;

        if (StringHelper.isNullOrEmpty(nameEditText.getText().toString().trim())) {
            L.showToast("姓名不能为空！");
        } else if (StringHelper.isNullOrEmpty(ageEditText.getText().toString().trim())) {
            L.showToast("年龄不能为空！");
        } else if (Integer.parseInt(ageEditText.getText().toString().trim()) < 0) {
            L.showToast("年龄最小为0！");
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 拍照
     */
    private void paizhao_new() {
        // Centered chooser with a camera/gallery toggle and confirm/cancel buttons. Only confirm
        // starts a capture.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_zhaoxiang, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true).create();

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setInverseBackgroundForced(false);
        // The dialog is shown first and the custom view is then added with a width of five
        // sevenths of the screen. For example, 1080 px gives 1080*5/7 = 771 px with integer
        // division.
        dialog.show();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.width = ScreenInfo.get().widthPixel * 5 / 7;

        dialog.addContentView(view, params);

        final ImageBox xiangji = (ImageBox) view.findViewById(R.id.dialog_xiangji);
        final ImageBox tuku = (ImageBox) view.findViewById(R.id.dialog_tuku);
        TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
        TextView queding = (TextView) view.findViewById(R.id.dialog_queding);

        // Camera is preselected. The two ImageBox selected states work as a two-way toggle that
        // the confirm handler reads.
        xiangji.setSelected(true);
        tuku.setSelected(false);

        xiangji.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xiangji.setSelected(true);
                tuku.setSelected(false);
            }
        });

        tuku.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xiangji.setSelected(false);
                tuku.setSelected(true);
            }
        });

        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        queding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the capture starts. The resulting file arrives
                // later through appTakePhoto or appPickPhoto.
                if (xiangji.isSelected()) {
                    dialog.dismiss();
                    L.device.takePhoto();
                } else {
                    dialog.dismiss();
                    L.device.pickPhoto();
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void paizhao() {
        // UNSPECIFIED specs let the view report its natural size. That measured height is used as
        // the window height below.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_alert, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true).create();

        Window window = dialog.getWindow();
        // Bottom-anchored variant whose three text rows act directly, with no confirm step.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.my);

        dialog.setInverseBackgroundForced(false);
        dialog.show();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.rightMargin = 0;

        dialog.addContentView(view, params);

        // 使dialog宽度与屏幕一致
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        // Width comes from the display metrics and height from the measured view, so the window
        // spans the full screen width.
        dialog.getWindow().setLayout(dm.widthPixels, height);

        TextView paizhaoTextView = (TextView) view.findViewById(R.id.paizhaoTextView);
        TextView xiangcexuanzeTextView = (TextView) view.findViewById(R.id.xiangcexuanzeTextView);
        TextView quxiaoTextView = (TextView) view.findViewById(R.id.quxiaoTextView);

        paizhaoTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                L.device.takePhoto();
            }
        });

        xiangcexuanzeTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                L.device.pickPhoto();
            }
        });

        quxiaoTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 照片上传
     */
    private void upload(String filePath) {
        // On a non-empty result, touXiang takes the server path so the next save sends it. On
        // failure, touXiang keeps its previous value, although onResume has already shown the
        // local file.
        Asset file = new Asset(filePath);
        ServiceShell.upload(file, new DataCallback<String>() {

            @Override
            public void run(ServiceContext context, String data) {
                if (context.isSucceeded()) {
                    if (!StringHelper.isNullOrEmpty(data)) {
                        L.showToast("上传成功！");
                        touXiang = data;
                        touxiangImageBox.getSource().setImageUrl(AppUtils.getImgUrl(data), null);
                        touxiangImageBox.getSource().setImageUrl(AppUtils.getImgUrl(data), null);
                    } else {
                        L.showToast("上传失败！");
                    }
                } else {
                    L.showToast("上传失败！");
                }
            }
        });
    }

    @Override
    public void appPickPhoto(String filePath) {
        // Decodes the file for the cropping screen. If decoding returns null, nothing is pushed
        // and the photo is dropped.
        AppStore.bitmap = AppUtils.convertIconToBitmap(filePath);
        if (AppStore.bitmap != null) {
            L.push(CaijiankuangActivity.class, filePath);
        }
    }

    @Override
    public void appTakePhoto(String filePath) {
        // Same handling as a picked photo, so both sources reach the cropping screen the same way.
        AppStore.bitmap = AppUtils.convertIconToBitmap(filePath);
        if (AppStore.bitmap != null) {
            L.push(CaijiankuangActivity.class, filePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Result handed back through L when the cropping screen finishes. Null, empty or the
        // literal text "null" is treated as no result, so normal resumes do nothing.
        String filePath = (String) L.getReturnData();
        if (StringHelper.isNullOrEmpty(filePath) || "null".equals(filePath)) {

        } else {
            // Shows the local file at once, before the upload below finishes.
            touxiangImageBox.getSource().setFilePath(filePath);
            upload(filePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes data and resultCode to Operation.handle. requestCode is not used here.
        Operation.handle(data, resultCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Operation's state is written to and read from the same Bundle the activity saves and
        // restores.
        Operation.save(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Operation.restore(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xgtx_touxiangLayout:
                paizhao_new();
                break;
            case R.id.xgtx_nanLayout:
                // The nan row selects 0 and the nv row selects 1, the values stored in sex and
                // sent as xingBie.
                setSex(0);
                break;
            case R.id.xgtx_nvLayout:
                setSex(1);
                break;
        }
    }

    /**
     * Any non-zero argument takes the second branch and stores 1, so sex only ever holds 0 or 1
     * after this call.
     */
    private void setSex(int xingbie) {
        if (xingbie == 0) {
            nanTextView.setSelected(true);
            nvTextView.setSelected(false);
            sex = 0;
            nanImageBox.getSource().setImageResourceID(R.drawable.shi);
            nvImageBox.getSource().setImageResourceID(R.drawable.fou);
        } else {
            nanTextView.setSelected(false);
            nvTextView.setSelected(true);
            sex = 1;
            nanImageBox.getSource().setImageResourceID(R.drawable.fou);
            nvImageBox.getSource().setImageResourceID(R.drawable.shi);
        }
    }
}
