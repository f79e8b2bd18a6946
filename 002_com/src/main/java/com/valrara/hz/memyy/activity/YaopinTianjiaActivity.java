/*
 * Screen that creates a new entry or edits an existing one. When L.getData() yields a
 * YaopinBiaoVM, it loads that record by id through ServiceShell and reads the record's voice-note
 * row from the local DBManager; otherwise it starts blank. The field sm holds all form state:
 * setShuju fills it from the loaded details, onResume merges values returned from the picker
 * screens, and addYaopin sends it through ServiceShell.addOrUpdateYaoPin. Photos are uploaded one
 * at a time, and each returned name is kept in tuPianList next to a thumbnail view. A short
 * recording is held in yuyin and diff, and is written to the local database only after a
 * successful save.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevex.AppPickPhotoEvent;
import com.prilevex.AppTakePhotoEvent;
import com.prilevex.StringHelper;
import com.prilevex.TimeSpan;
import com.prilevex.controls.ImageBox;
import com.prilevex.device.FileCallback;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.io.Asset;
import com.prilevex.lib.L;
import com.prilevex.operations.Operation;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;
import com.valrara.hz.memyy.logicmodle.HuanZheDeYaoLM;
import com.valrara.hz.memyy.servicemodel.HuanZheDeYaoSM;
import com.valrara.hz.memyy.servicemodel.YaoPinXiangQingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.utils.AppStore;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.utils.DBManager;
import com.valrara.hz.memyy.utils.DatabaseVM;
import com.valrara.hz.memyy.utils.SharedSetting;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.view.TianjiaTupianView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;
import com.valrara.hz.memyy.viewlistener.OnTianjiaTupianViewListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 药品添加
 */
public class YaopinTianjiaActivity extends Activity implements View.OnClickListener, OnDaoHangViewListener, AppTakePhotoEvent, AppPickPhotoEvent {
    private DaoHangView daoHangView;//导航条
    private ImageView tianjiaTupianImageView, luyinImageView;//拍照录音
    private TextView yaopinMingchengTextView, yaopinLeibieTextView, youxiaoqiTextView, yaopinShuomingTextView, beizhuTextView, yuyinTextView;
    private RelativeLayout yaopinMingchengRelativeLayout, yaopinLeibieRelativeLayout, youxiaoQiRelativeLayout, beizhuRelativeLayout, yuyinBofangRelativeLayout;//跳转页面,语音播放
    private ProgressBar yuyinProgressBar;
    private LinearLayout yaopinTupianLinearLayout, yaopinShuomingLinearLayout;//布局,说明布局
    /**
     * Kept in step with the thumbnails: upload and setShuju add to it, and each thumbnail's delete
     * callback removes from it. addYaopin copies it into sm.tuPian only when it is non-empty.
     */
    private ArrayList<String> tuPianList = new ArrayList<String>();//图片url路径名称 ，传入后台
    private YaopinBiaoVM vm;//编辑药品
    private HuanZheDeYaoSM sm;
    /**
     * Voice-note row for the record being edited, read by id in onCreate. In add mode it stays the
     * empty instance created in init. Its path decides, during playback, whether the stored file
     * or a new recording is played, and, in addYaopin, whether a row is inserted or updated.
     */
    private DatabaseVM databaseData;
    private DBManager db = null;//数据库
    String yuyin = "";//语音的文件地址
    /**
     * Tick counter for the playback bar. Each run of the jindutiao runnable raises it by one and
     * compares it against diff times 100.
     */
    private int processTemp = 0;//播放进度
    private boolean sfzzly = false;//是否正在录音
    /**
     * Makes the runnable wait one extra run after passing the bar maximum before it resets.
     */
    private boolean isFirst = true;//是否是第一次进行量度自增
    private boolean isPlaying = false;//是否正在播放语音
    private String leibieName = "";//药品类别名称
    /**
     * Set in setShuju from the loaded details. While it is still 0, addYaopin treats a save with a
     * recording as a new entry. It is also the key used when updating an existing voice row.
     */
    private int yaopinId = 0;//药品详情返回的id
    private int yaopinid = -1;
    /**
     * Guards against double submission: setYouCeDianJi clears it before calling addYaopin, and the
     * service callback sets it back.
     */
    private boolean isWancheng = true;//是否完成接口
    private YaoPinXiangQingSM xingqingSM;//药品详情
    /**
     * Recording length in whole seconds, computed in the record callback. It is shown on the voice
     * label, stored with the voice path, and used as the playback bar length. It stays 0 until a
     * recording finishes on this screen.
     */
    long diff;
    private SharedSetting sharedSetting = SharedSetting.getInstance();
    private boolean isFirsts;
    /**
     * Guide images handed to AppUtils.xinshouYindao the first time this screen opens.
     */
    private int[] yindao = {R.drawable.xinshou_yindao3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaopintianjia);
        init();
        // A non-null vm switches the screen to edit mode; null means a new entry.
        vm = (YaopinBiaoVM) L.getData();
        yindaoYaopin();
        if (vm != null) {
            int id = vm.huanZheDeYaoBiaoID;
            daoHangView.setBiaoTi("药品编辑");
            // requestShuju is asynchronous, so the form fields fill in later inside setShuju. The
            // voice row, by contrast, is read from the local database right away on the next line.
            requestShuju(id);
            databaseData = db.getDataById(id);
            yuyinTextView.setText("" + databaseData.shijian + "''");
            yuyinTextView.setTextColor(getResources().getColor(R.color.heise));
            // A stored row with an empty path is deleted for this id and the play row stays
            // hidden. Otherwise the play row is shown with the stored duration.
            if (StringHelper.isNullOrEmpty(databaseData.path)) {
                db.deleteByYaopinId(id);
                yuyinBofangRelativeLayout.setVisibility(View.GONE);
            } else {
                yuyinBofangRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.yaopintianjia_DaoHangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("添加药品");
        daoHangView.setYouCeTuPianRes(R.drawable.baocun);
        daoHangView.setOnOnDaoHangViewListener(this);
        // Gives add mode a non-null databaseData, because the playback and save code read its
        // path.
        databaseData = new DatabaseVM();
        db = new DBManager(this);
        yuyinProgressBar = (ProgressBar) findViewById(R.id.yuyin_yptj_ProgressBar);//圆形进度条
        tianjiaTupianImageView = (ImageView) findViewById(R.id.tianjiatupian_yptj_ImageView);//图片
        yaopinMingchengRelativeLayout = (RelativeLayout) findViewById(R.id.yaopinmingcheng_RelativeLayout);//药品名称
        yaopinLeibieRelativeLayout = (RelativeLayout) findViewById(R.id.yaopinleibie_RelativeLayout);//药品类别
        youxiaoQiRelativeLayout = (RelativeLayout) findViewById(R.id.youxiaoqi_RelativeLayout);//有效期
        yaopinShuomingLinearLayout = (LinearLayout) findViewById(R.id.yaopinshuoming_LinearLayout);//药品说明
        beizhuRelativeLayout = (RelativeLayout) findViewById(R.id.beizhu_RelativeLayout);//备注
        yuyinBofangRelativeLayout = (RelativeLayout) findViewById(R.id.yuyinbofang_yptj_RelativeLayout);//语音
        // The play row stays hidden until a recording exists or a stored one is found in onCreate.
        yuyinBofangRelativeLayout.setVisibility(View.GONE);
        luyinImageView = (ImageView) findViewById(R.id.luyin_yptj_ImageView);//录音
        yaopinTupianLinearLayout = (LinearLayout) findViewById(R.id.yaopintupian_yptj_LinearLayout);//图片布局
        yuyinTextView = (TextView) findViewById(R.id.yuyin_ckypxq_TextView);//语音
        yaopinMingchengTextView = (TextView) findViewById(R.id.yaopinmingcheng_huixian_TextView);//药品名称回显
        yaopinLeibieTextView = (TextView) findViewById(R.id.yaopinleibie_huixian_TextView);//药品类别回显
        youxiaoqiTextView = (TextView) findViewById(R.id.youxiaoqi_huixian_TextView);//有效期回显
        yaopinShuomingTextView = (TextView) findViewById(R.id.yaopinshuoming_huixian_TextView);//药品说明回显
        beizhuTextView = (TextView) findViewById(R.id.beizhu_huixian_TextView);//备注回显

        tianjiaTupianImageView.setOnClickListener(this);
        yaopinMingchengRelativeLayout.setOnClickListener(this);
        yaopinLeibieRelativeLayout.setOnClickListener(this);
        youxiaoQiRelativeLayout.setOnClickListener(this);
        yaopinShuomingLinearLayout.setOnClickListener(this);
        beizhuRelativeLayout.setOnClickListener(this);
        yuyinBofangRelativeLayout.setOnClickListener(this);
        luyinImageView.setOnClickListener(this);
        // Every value label starts grey. In this class only the voice label is switched to black,
        // once a duration is known.
        yaopinMingchengTextView.setTextColor(getResources().getColor(R.color.huise1));
        yaopinShuomingTextView.setTextColor(getResources().getColor(R.color.huise1));
        yaopinLeibieTextView.setTextColor(getResources().getColor(R.color.huise1));
        beizhuTextView.setTextColor(getResources().getColor(R.color.huise1));
        youxiaoqiTextView.setTextColor(getResources().getColor(R.color.huise1));
        yuyinTextView.setTextColor(getResources().getColor(R.color.huise1));
        // Fresh form state. In edit mode setShuju overwrites it field by field once the details
        // arrive.
        sm = new HuanZheDeYaoSM();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yaopinmingcheng_RelativeLayout://药品名称
                // Pushes YaopinMingchengActivity with the current name, or with an empty string
                // when none is set yet. The matching branch in onResume is the one for type
                // yaopinmingcheng.
                if (StringHelper.isNullOrEmpty(sm.yaoPinMingChen)) {
                    L.push(YaopinMingchengActivity.class, "");
                    break;
                }
                L.push(YaopinMingchengActivity.class, sm.yaoPinMingChen);
                break;
            case R.id.luyin_yptj_ImageView://录音
                // Recording starts only when nothing is playing (both the isPlaying flag and
                // L.device.isPlaying()) and no recording is running. sfzzly stays true until the
                // callback runs, so taps during a recording are ignored.
                if (!isPlaying) {
                    if (!L.device.isPlaying()) {
                        if (!sfzzly) {
                            sfzzly = true;
                            // The Date is built from whole seconds, so getTime() on both Dates
                            // returns seconds rather than milliseconds.
                            final Date curDate = new Date(System.currentTimeMillis() / 1000);
                            L.device.record(TimeSpan.fromSeconds(15), new FileCallback() {
                                @Override
                                public void run(String filePath) {
                                    if (!StringHelper.isNullOrEmpty(filePath)) {
                                        Date endDate = new Date(System.currentTimeMillis() / 1000);
                                        yuyin = filePath;
                                        // Elapsed seconds minus 2. For example, a start at second
                                        // 1000 and a callback at second 1007 give diff 5, which is
                                        // shown as 5 followed by a closing quote mark.
                                        diff = endDate.getTime() - curDate.getTime() - 2;
                                        yuyinTextView.setText("" + (diff) + "”");
                                        yuyinTextView.setTextColor(getResources().getColor(R.color.heise));
                                        yuyinBofangRelativeLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Cleared even when no file came back, so a failed recording
                                    // does not block the next attempt.
                                    sfzzly = false;
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.tianjiatupian_yptj_ImageView://添加图片
                // With 21 children in the photo layout the request is refused with a toast. Below
                // that, the source-choice dialog opens.
                if (yaopinTupianLinearLayout.getChildCount() == 21) {
                    L.showToast("图片最多只能上传20张哦！");
                    isNumber = false;
                    break;
                }
                isNumber = true;
                paizhao_new();
                break;
            case R.id.yaopinleibie_RelativeLayout://药品类别
                L.push(YaopinLeibieActivity.class, leibieName);
                break;
            case R.id.youxiaoqi_RelativeLayout://有效期
                // With shengChanRiQi set, kaiGaiRiQi and youXiaoQiXian are sent as empty strings
                // when both are empty; otherwise all five values are passed. Without shengChanRiQi
                // but with kaiGaiRiQi, all five are passed. With neither date, only the class is
                // pushed.
                if (sm.shengChanRiQi != null) {//生产日期,开盖日期保存
                    if (StringHelper.isNullOrEmpty(sm.kaiGaiRiQi) && StringHelper.isNullOrEmpty(sm.youXiaoQiXian)) {
                        L.push(YouxiaoQiActivity.class, "", sm.shengChanRiQi, sm.jieZhiRiQi, sm.ziDongTiXing, "");
                        break;
                    }
                    L.push(YouxiaoQiActivity.class, sm.kaiGaiRiQi, sm.shengChanRiQi, sm.jieZhiRiQi, sm.ziDongTiXing, sm.youXiaoQiXian);
                    break;
                }
                if (sm.kaiGaiRiQi != null) {
                    L.push(YouxiaoQiActivity.class, sm.kaiGaiRiQi, sm.shengChanRiQi, sm.jieZhiRiQi, sm.ziDongTiXing, sm.youXiaoQiXian);
                    break;
                }
                L.push(YouxiaoQiActivity.class);
                break;
            case R.id.beizhu_RelativeLayout://备注
                // Any non-null note, even an empty one, is passed on. A null note pushes only the
                // class.
                if (sm.beiZhu != null) {
                    L.push(BeizhuActivity.class, sm.beiZhu);

                } else if (sm.beiZhu != null && !StringHelper.isNullOrEmpty(sm.beiZhu)) {
                    if (!StringHelper.isNullOrEmpty(sm.beiZhu)) {
                        L.push(BeizhuActivity.class, sm.beiZhu);
                    }
                } else {
                    L.push(BeizhuActivity.class);
                }
                break;
            case R.id.yuyinbofang_yptj_RelativeLayout://语音播放
                // In edit mode with a positive id, the stored path is played only when no new
                // recording was made here, so a fresh recording always takes priority. In add mode
                // yuyin is played.
                if (!isPlaying) {
                    if (!L.device.isPlaying()) {
                        isPlaying = true;
                        if (vm != null) {
                            if (vm.huanZheDeYaoBiaoID > 0) {
                                if (!StringHelper.isNullOrEmpty(databaseData.path) && StringHelper.isNullOrEmpty(yuyin)) {
                                    L.device.play(databaseData.path);
                                } else {
                                    L.device.play(yuyin);
                                }
                            }
                        } else {
                            L.device.play(yuyin);
                        }
                        // The bar length comes from diff; see jindutiao for how it advances and
                        // resets.
                        jindutiao(String.valueOf(diff));
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isNumber = true;

    /**
     * 药品详情
     */
    private void requestShuju(int id) {
        ServiceShell.selectYaoPinXiangQing(id, new DataCallback<YaoPinXiangQingSM>() {
            @Override
            public void run(ServiceContext context, YaoPinXiangQingSM data) {
                // Only a succeeded context with non-null data is bound. A null payload shows a
                // toast, and a failed context does nothing here.
                if (context.isSucceeded()) {
                    if (data == null) {
                        L.showToast("没有该药品");
                        return;
                    }
                    xingqingSM = data;
                    setShuju();

                }
            }
        });
    }

    /**
     * 接口回来后绑定数据
     */
    private void setShuju() {
        // From here on yaopinId is the loaded record's id, which changes the voice-row branch
        // taken in addYaopin.
        yaopinId = xingqingSM.huanZheDeYaoID;//赋值id
        //药品名称
        if (!StringHelper.isNullOrEmpty(xingqingSM.yaoPinMingCheng)) {
            yaopinMingchengTextView.setText(xingqingSM.yaoPinMingCheng);
        }
        if (xingqingSM.yaoPinLeiBie != null) {//药品类别
            if (!StringHelper.isNullOrEmpty(xingqingSM.yaoPinLeiBie)) {
                leibieName = xingqingSM.yaoPinLeiBie;
                yaopinLeibieTextView.setText(leibieName);
            }
        }

        //有效期
        if (!StringHelper.isNullOrEmpty(xingqingSM.shengChanRiQi) && !StringHelper.isNullOrEmpty(xingqingSM.jieZhiRiQi)) {
            youxiaoqiTextView.setText(xingqingSM.shengChanRiQi + "至" + xingqingSM.jieZhiRiQi);
        }
        // A null note shows the placeholder text. An empty note leaves the label unchanged.
        if (xingqingSM.beiZhu != null) {
            if (!StringHelper.isNullOrEmpty(xingqingSM.beiZhu)) {
                beizhuTextView.setText(xingqingSM.beiZhu);
            }
        } else {
            beizhuTextView.setText("暂无备注");
        }
        if (!StringHelper.isNullOrEmpty(xingqingSM.yaoPinShuoMing)) {
            yaopinShuomingTextView.setText(xingqingSM.yaoPinShuoMing);
        } else {
            yaopinShuomingTextView.setText("暂无药品说明");
        }
        //药品图片
        String str = "";
        // The list is joined with commas and split again; String.split drops the trailing empty
        // piece. For example, a.jpg and b.jpg become "a.jpg,b.jpg," and then two entries. An entry
        // that itself contains a comma turns into separate thumbnails.
        if (xingqingSM.yaoPinTuPian != null) {
            for (int i = 0; i < xingqingSM.yaoPinTuPian.size(); i++) {
                str += xingqingSM.yaoPinTuPian.get(i) + ",";
            }
        }
        if (!StringHelper.isNullOrEmpty(str)) {
            String[] strs = str.split(",");
            if (strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    TianjiaTupianView tianjiaView = new TianjiaTupianView(this);
                    tianjiaView.setTu(strs[i]);
                    tuPianList.add(strs[i]);
                    // Delete removes the view's photo value (its first equal entry) from
                    // tuPianList and removes the view from the layout. Unlike the listener in
                    // tianjiaTupian, this one does not change the add button's visibility.
                    tianjiaView.setOnTianjiaTupianListener(new OnTianjiaTupianViewListener() {

                        @Override
                        public void shanchuTupian(TianjiaTupianView tianjiaTupianView) {
                            tuPianList.remove(tianjiaTupianView.photo);
                            yaopinTupianLinearLayout.removeView(tianjiaTupianView);
                        }
                    });
                    yaopinTupianLinearLayout.addView(tianjiaView);
                }
            }
        }
        // Copies the loaded values into sm, so a save sends them back unchanged unless a picker
        // screen replaced them in onResume.
        sm.huanZheDeYaoBiaoID = xingqingSM.huanZheDeYaoID;
        sm.ziDongTiXing = xingqingSM.ziDongTiXing;
        sm.youXiaoQiXian = xingqingSM.youXiaoQiXian;
        sm.kaiGaiRiQi = xingqingSM.kaiGaiRiQi;
        sm.shengChanRiQi = xingqingSM.shengChanRiQi;
        sm.jieZhiRiQi = xingqingSM.jieZhiRiQi;
        sm.yaoPinMingChen = xingqingSM.yaoPinMingCheng;
        sm.yaoPinLeiBieMingCheng = xingqingSM.yaoPinLeiBie;
        sm.tuPian = xingqingSM.yaoPinTuPian;
        sm.beiZhu = xingqingSM.beiZhu;
        sm.yaoPinID = xingqingSM.yaoPinID;
        sm.yaoPinLeiBieID = xingqingSM.yaoPinLeiBieID;
    }

    /**
     * 页面停止时停止播放语音
     */
    @Override
    protected void onStop() {

        super.onStop();
        // The progress and the playing flag are reset so the next playback starts the bar from zero.
        if (L.device.isPlaying()) {
            L.device.stopPlaying();
            isPlaying = false;
            processTemp = 0;
            // The key must match the one registered in jindutiao.
            L.timer.remove("downloading");
        }

    }

    /**
     * 播放语音进度条
     */
    private void jindutiao(String progress) {
        // Integer.valueOf throws NumberFormatException for non-integer text; the caller passes
        // diff as a string. For diff 5 the maximum is 500.
        final int progressInt = Integer.valueOf(progress);
        yuyinProgressBar.setMax(progressInt * 100);
        yuyinProgressBar.setProgress(processTemp);
        L.timer.ui("downloading", 0.01, new Runnable() {

            @Override
            public void run() {
                // Once processTemp passes the maximum (501 for diff 5), the first such run only
                // redraws and returns with isFirst cleared. The next run clears isPlaying, zeroes
                // the bar, sets processTemp to 0 and removes the "downloading" entry, then falls
                // through to the last two lines like every run that does not return.
                if (processTemp > (progressInt * 100)) {
                    if (isFirst) {
                        isFirst = false;
                        yuyinProgressBar.setProgress(processTemp);
                        return;
                    } else {
                        isFirst = true;
                        isPlaying = false;

                        processTemp = 0;
                        yuyinProgressBar.setProgress(0);
                        L.timer.remove("downloading");

                    }
                }
                yuyinProgressBar.setProgress(processTemp);
                processTemp++;
            }
        });

    }

    /**
     * 添加药品
     */
    private void addYaopin() {
        // Only a non-empty list replaces sm.tuPian; otherwise the list copied in setShuju stays.
        if (tuPianList != null && tuPianList.size() > 0) {
            sm.tuPian = tuPianList;
        }
        // The owner id is taken from AppStore.autoId at save time, not when the screen opens.
        sm.huanZheID = AppStore.autoId;
        // Without a youXiaoQiXian value, kaiGaiRiQi is also sent as null, so the two are cleared
        // together.
        if (StringHelper.isNullOrEmpty(sm.youXiaoQiXian)) {
            sm.youXiaoQiXian = null;
            sm.kaiGaiRiQi = null;
        }
        ServiceShell.addOrUpdateYaoPin(sm, new DataCallback<HuanZheDeYaoSM>() {
            @Override
            public void run(ServiceContext context, HuanZheDeYaoSM data) {
                if (context.isSucceeded()) {
                    // A succeeded call with a null payload counts as failure. It shows a
                    // mode-specific toast and re-enables saving before returning.
                    if (data == null) {
                        if (vm != null) {
                            L.showToast("编辑失败");
                        } else {
                            L.showToast("添加失败");
                        }
                        isWancheng = true;
                        return;
                    }
                    if (vm != null) {
                        L.showToast("编辑成功");
                    } else {
                        L.showToast("添加成功");
                    }

                    // vm is rebuilt from the response, so the saved id is available for the voice
                    // row and for the details screen pushed from tixing.
                    HuanZheDeYaoLM lm = new HuanZheDeYaoLM(data);
                    vm = new YaopinBiaoVM(lm);
                    DatabaseVM databaseVM = new DatabaseVM();
                    // For a new entry with a recording, a row is inserted under the new id.
                    // Otherwise, with no stored path a row is inserted using the current yuyin and
                    // diff. If a stored path exists and a different, non-empty recording was made,
                    // the row for yaopinId is updated.
                    if (yaopinid == -1 && yaopinId == 0 && !StringHelper.isNullOrEmpty(yuyin)) {//yaopinId 判断从那页面进来的
                        //保存语音
                        databaseVM.path = yuyin;
                        databaseVM.shijian = diff;
                        databaseVM.yaopin_id = vm.huanZheDeYaoBiaoID;
                        db.add(databaseVM);
                    } else {
                        //yaopinId为0的话，添加药品，进行添加语音id。否则是从药品详情添加的，进行判断更改语音
                        if (vm != null) {
                            if (StringHelper.isNullOrEmpty(databaseData.path)) {//数据库没有语音，保存
                                DatabaseVM databaseVM1 = new DatabaseVM();
                                databaseVM1.path = yuyin;
                                databaseVM1.shijian = diff;
                                databaseVM1.yaopin_id = vm.huanZheDeYaoBiaoID;
                                db.add(databaseVM1);
                            } else {

                                if (vm.huanZheDeYaoBiaoID > 0) {
                                    if (!databaseData.path.equals(yuyin)) {
                                        if (!StringHelper.isNullOrEmpty(yuyin)) {
                                            databaseVM.yaopin_id = yaopinId;
                                            databaseVM.path = yuyin;
                                            databaseVM.shijian = diff;
                                            db.updatePathAndShijian(databaseVM.yaopin_id, yuyin, diff);
                                        }

                                    }
                                }
                            }

                        }
                    }
                    // The database is closed after the voice-row work and before the follow-up
                    // dialog opens.
                    db.closeDB();
                    tixing();
                    isWancheng = true;
                }
                // Also runs for a failed context, so the save button works again after an error.
                isWancheng = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Six return slots are cast to String. Slot 0 names the screen the values came from, and
        // what the other slots mean depends on it.
        String type = (String) L.getReturnData(0);
        String data1 = (String) L.getReturnData(1);
        String data2 = (String) L.getReturnData(2);
        String data3 = (String) L.getReturnData(3);
        String data4 = (String) L.getReturnData(4);
        String data5 = (String) L.getReturnData(5);
        if ("yaopinmingcheng".equals(type)) {//药品名称
            if (!StringHelper.isNullOrEmpty(data1)) {
                yaopinMingchengTextView.setText(data1);
                yaopinShuomingTextView.setText(data2);
                sm.yaoPinMingChen = data1;
                String shuoming = data2;
                // Integer.parseInt throws NumberFormatException on a null or non-numeric slot 3.
                // This line is reached only when data1 is non-empty.
                sm.yaoPinID = Integer.parseInt(data3);
                if (StringHelper.isNullOrEmpty(shuoming)) {
                    yaopinShuomingTextView.setText("暂无药品说明");
                } else {
                    yaopinShuomingTextView.setText(shuoming);
                }
            }
        }
        if ("yaopinleibie_activity".equals(type)) {//药品类别
            if (!StringHelper.isNullOrEmpty(data1)) {
                // Same parse rule as above: slot 1 must hold an integer id whenever it is
                // non-empty.
                sm.yaoPinLeiBieID = Integer.parseInt(data1);
                sm.yaoPinLeiBieMingCheng = data2;
                leibieName = data2;
                yaopinLeibieTextView.setText(leibieName);
            }
        }
        if ("BeizhuActivity".equals(type)) {//备注
            if (!StringHelper.isNullOrEmpty(data1)) {
                sm.beiZhu = data1;
                beizhuTextView.setText(data1);
            }
        }
        // Unlike the other branches, this one copies all five slots even when they are empty, so
        // returning here can clear dates in sm. The label is updated only when both dates are
        // present.
        if ("YouxiaoQiActivity".equals(type)) {//有效期
            sm.shengChanRiQi = data1;
            sm.jieZhiRiQi = data2;
            sm.kaiGaiRiQi = data3;
            sm.youXiaoQiXian = data4;
            sm.ziDongTiXing = data5;
            if (sm != null && !StringHelper.isNullOrEmpty(sm.shengChanRiQi)) {
                if (!StringHelper.isNullOrEmpty(sm.jieZhiRiQi)) {
                    youxiaoqiTextView.setText(sm.shengChanRiQi + "至" + sm.jieZhiRiQi);
                }
            }
        }
    }

    /**
     * 询问是否继续添加
     */
    private void tixing() {
        // Builds the follow-up dialog. Each button dismisses it first, then calls L.push followed
        // by L.pop.
        View view = LayoutInflater.from(YaopinTianjiaActivity.this).inflate(R.layout.dialog_tankuang, null);
        final AlertDialog dialog = AppUtils.tanKuangYangshi(view, false);
        ((TextView) view.findViewById(R.id.tishiContentTextView)).setText("确定要继续添加吗");
        TextView quedingTextView_dialog = (TextView) view.findViewById(R.id.yesTextView_dialog);
        quedingTextView_dialog.setText("是的");
        TextView noTextView_dialog = (TextView) view.findViewById(R.id.noTextView_dialog);
        noTextView_dialog.setText("不用");
        quedingTextView_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                L.push(YaopinTianjiaActivity.class);
                L.pop();
            }
        });

        noTextView_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the vm rebuilt from the save response, together with the marker
                // "tianjia".
                L.push(YaopinXiangqingChakanActivity.class, vm, "tianjia");
                L.pop();
            }
        });

    }

    /**
     * 弹出选择图片类型
     */
    private void paizhao_new() {
        View view = LayoutInflater.from(YaopinTianjiaActivity.this).inflate(
                R.layout.dialog_zhaoxiang, null);
        final AlertDialog dialog = AppUtils.tanKuang(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setInverseBackgroundForced(false);
        final ImageBox xiangji = (ImageBox) view.findViewById(R.id.dialog_xiangji);
        final ImageBox tuku = (ImageBox) view.findViewById(R.id.dialog_tuku);
        TextView quxiao = (TextView) view.findViewById(R.id.dialog_quxiao);
        TextView queding = (TextView) view.findViewById(R.id.dialog_queding);
        // Camera is preselected. The two boxes act as an exclusive pair, and confirm reads
        // xiangji.isSelected() to choose between takePhoto and pickPhoto.
        xiangji.setSelected(true);
        tuku.setSelected(false);
        xiangji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xiangji.setSelected(true);
                tuku.setSelected(false);

            }
        });
        tuku.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xiangji.setSelected(false);
                tuku.setSelected(true);

            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        // Calls L.pop with the tag "tianjiayongyao".
        L.pop("tianjiayongyao");
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {

        // Validation runs first; the isWancheng check then keeps a second tap from starting
        // another save while one is in flight.
        if (feikong()) {
            if (isWancheng) {
                isWancheng = false;
                addYaopin();
            }
        }

    }

    /**
     * 上传服务器
     *
     * @param filePath
     */
    private void upload(String filePath) {
        Asset file = new Asset(filePath);
        ServiceShell.upload(file, new DataCallback<String>() {
            @Override
            public void run(ServiceContext context, final String data) {
                // Only a succeeded upload with a non-empty name is kept. The name is added to
                // tuPianList before its thumbnail is created, so the list and the views stay
                // paired.
                if (context.isSucceeded()) {
                    if (!StringHelper.isNullOrEmpty(data)) {
                        tuPianList.add(data);
                        tianjiaTupian(data);
                    }

                }
            }
        });
    }

    /**
     * 添加图片
     *
     * @param imgUrlName
     */
    private void tianjiaTupian(String imgUrlName) {
        final TianjiaTupianView tianjiaView = new TianjiaTupianView(YaopinTianjiaActivity.this);
        tianjiaView.setTu(imgUrlName);
        tianjiaView.setOnTianjiaTupianListener(new OnTianjiaTupianViewListener() {

            @Override
            public void shanchuTupian(TianjiaTupianView tianjiaTupianView) {
                tuPianList.remove(tianjiaTupianView.photo);
                yaopinTupianLinearLayout.removeView(tianjiaTupianView);
                // After a delete, the add button reappears while the layout has fewer than 21
                // children.
                if (yaopinTupianLinearLayout.getChildCount() < 21) {
                    tianjiaTupianImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        yaopinTupianLinearLayout.addView(tianjiaView);
        // The add button is hidden once the layout reaches 20 children.
        if (yaopinTupianLinearLayout.getChildCount() == 20) {
            tianjiaTupianImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void appPickPhoto(String filePath) {//图库
        // Both photo sources go through upload; empty paths are ignored.
        if (!StringHelper.isNullOrEmpty(filePath)) {
            upload(filePath);
        }
    }

    @Override
    public void appTakePhoto(String filePath) {//相机
        if (!StringHelper.isNullOrEmpty(filePath)) {
            upload(filePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed to Operation.handle with the intent and result code.
        Operation.handle(data, resultCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Operation state is saved into the bundle here and restored from it in
        // onRestoreInstanceState.
        Operation.save(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Operation.restore(savedInstanceState);
    }


    /**
     * 控制非空
     *
     * @return
     */
    private boolean feikong() {
        // Checks run in order: photos, name, category, validity. The first failure shows its toast
        // and the method returns false.
        if (tuPianList != null && tuPianList.size() > 0) {
            // Besides a non-empty tuPianList, the photo layout must hold more than one child.
            if (yaopinTupianLinearLayout.getChildCount() > 1) {
                if (!StringHelper.isNullOrEmpty(yaopinMingchengTextView.getText().toString())) {
                    if (!StringHelper.isNullOrEmpty(yaopinLeibieTextView.getText().toString())) {
                        if (!StringHelper.isNullOrEmpty(youxiaoqiTextView.getText().toString())) {
                            return true;
                        } else {
                            L.showToast("请填写有效期");
                        }

                    } else {
                        L.showToast("请选择药品类别");
                    }
                } else {
                    L.showToast("请选择药品名称");
                }
            } else {
                L.showToast("请添加图片");

            }
        } else {
            L.showToast("请添加图片");

        }

        return false;
    }

    public void yindaoYaopin(){
        // The default of true means the first visit shows the guide. The flag is written as false
        // and committed before the guide appears, so it shows only once.
        isFirsts = sharedSetting.getValueForBoolean("yaopin_yindao",true);
        if (isFirsts){
            sharedSetting.setValueForBoolean("yaopin_yindao",false);
            sharedSetting.commitData();
            AppUtils.xinshouYindao(yindao);
        }
    }

    }
