/*
 * Screen that collects a production date, a deadline date, an optional opening date with a
 * validity period, and a reminder choice, then passes them to L.pop on save. onCreate runs init to
 * bind views and listeners, then refills the fields from L.getData when slot 0 is present. The
 * text views hold the state: each date is kept as yyyy-MM-dd text through sdf, and later pickers
 * parse earlier fields to check their own value. onClick forces entry in the order production,
 * deadline, opening, validity, and changing an earlier date clears the later ones, so each check
 * only sees filled predecessors. The reminder choice lives in txZhouQi, set through the dialog in
 * tishikuang and displayed by setZhouQi.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilevex.StringHelper;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.riqi.picker.DateTimePicker;
import com.valrara.hz.memyy.riqi.picker.WheelPicker;
import com.valrara.hz.memyy.utils.AppUtils;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 有效期界面
 *
 */
public class YouxiaoQiActivity extends Activity implements OnDaoHangViewListener, View.OnClickListener {

    private DaoHangView daoHangView;

    private LinearLayout yxq_scrq_LinearLayout;//生产日期
    private TextView yxq_scrq_neirongTextView;

    private LinearLayout yxq_jzrq_LinearLayout;//截至日期
    private TextView yxq_jzrq_neirongTextView;

    private LinearLayout yxq_kgrq_LinearLayout;//开盖日期(日期)
    private TextView yxq_kgrq_neirongTextView;

    private LinearLayout yxq_yxqx_LinearLayout;//有效期限
    private TextView yxq_yxqx_neirongTextView;

    private LinearLayout yxq_zdtx_LinearLayout;//自动提醒
    private TextView yxq_zdtx_neirongTextView;

    /**
     * Kept as a field so the button listeners built in tishikuang can dismiss it; each opening of
     * the dialog replaces it.
     */
    private AlertDialog dialog;

    private int txZhouQi = 0;//提醒周期 1提前一周，2提前一天，3两者都提醒，0不提醒
    /**
     * Reminder labels, reassigned on every setZhouQi call and joined with "、" when both are
     * chosen.
     */
    private String tqyz, tqyt;
    /**
     * Single pattern used both to display picked dates and to parse them back from the text views,
     * so every stored date must stay in yyyy-MM-dd form or the parse calls throw ParseException.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last month count picked in showMonthDay, read from the picker's minute value.
     */
    private int month;
    /**
     * Last day count picked in showMonthDay, read from the picker's second value.
     */
    private int ss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youxiaoqi);
        // init must run first, because the block below writes into the text views it looks up.
        init();

        // Slot 0 is the opening date, and its presence alone gates the block. Slots 1 to 4 may
        // each be null or "" (the caller passes what it holds): an empty one leaves its field
        // unset. Slot order (0 opening, 1 production, 2 expiry, 3 reminder, 4 deadline) differs
        // from the order passed to L.pop.
        if (L.getData(0) != null) {
            String scrq = (String) L.getData(1); //生产日期
            if (!StringHelper.isNullOrEmpty(scrq)) {
                yxq_scrq_neirongTextView.setText(scrq);
            }
            String jzrq = (String) L.getData(2);//截止日期
            if (!StringHelper.isNullOrEmpty(jzrq)) {
                yxq_jzrq_neirongTextView.setText(jzrq);
            }
            String kgrq = (String) L.getData(0); //开盖日期
            if (!StringHelper.isNullOrEmpty(kgrq)) {
                yxq_kgrq_neirongTextView.setText(kgrq);
            }
            String yxrq = (String) L.getData(4);//有效期限
            if (!StringHelper.isNullOrEmpty(yxrq)) {
                yxq_yxqx_neirongTextView.setText(yxrq);
            }
            if (!StringHelper.isNullOrEmpty((String) L.getData(3)))
                txZhouQi = Integer.parseInt((String) L.getData(3));//提醒周期
            // Runs even when slot 3 was empty, so the reminder row then shows blank for txZhouQi
            // 0.
            setZhouQi();
        }


    }

    /**
     * Looks up the five rows and their value views, and registers this activity as the click
     * listener for each row and as the DaoHangView listener, so onClick, setZuoCeDianJi and
     * setYouCeDianJi all route back here.
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.youxiaoqi_DaoHangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("有效期");
        daoHangView.setYouCeTuPianRes(R.drawable.baocun);
        daoHangView.setOnOnDaoHangViewListener(this);

        yxq_scrq_LinearLayout = (LinearLayout) findViewById(R.id.yxq_scrq_LinearLayout);
        yxq_scrq_LinearLayout.setOnClickListener(this);
        yxq_scrq_neirongTextView = (TextView) findViewById(R.id.yxq_scrq_neirongTextView);

        yxq_jzrq_LinearLayout = (LinearLayout) findViewById(R.id.yxq_jzrq_LinearLayout);
        yxq_jzrq_LinearLayout.setOnClickListener(this);
        yxq_jzrq_neirongTextView = (TextView) findViewById(R.id.yxq_jzrq_neirongTextView);

        yxq_kgrq_LinearLayout = (LinearLayout) findViewById(R.id.yxq_kgrq_LinearLayout);
        yxq_kgrq_LinearLayout.setOnClickListener(this);
        yxq_kgrq_neirongTextView = (TextView) findViewById(R.id.yxq_kgrq_neirongTextView);

        yxq_yxqx_LinearLayout = (LinearLayout) findViewById(R.id.yxq_yxqx_LinearLayout);
        yxq_yxqx_LinearLayout.setOnClickListener(this);
        yxq_yxqx_neirongTextView = (TextView) findViewById(R.id.yxq_yxqx_neirongTextView);

        yxq_zdtx_LinearLayout = (LinearLayout) findViewById(R.id.yxq_zdtx_LinearLayout);
        yxq_zdtx_LinearLayout.setOnClickListener(this);
        yxq_zdtx_neirongTextView = (TextView) findViewById(R.id.yxq_zdtx_neirongTextView);
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        L.pop();
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {
        // Nothing is passed on unless production date, deadline and a nonzero reminder are all
        // set; isEmptyOrNull has already prompted for the first missing one.
        if (!isEmptyOrNull()) {
            // An opening date without a validity period is rejected, because the validity period
            // is computed from the opening date and the pair is saved together.
            if (!StringHelper.isNullOrEmpty(yxq_kgrq_neirongTextView.getText().toString()) && StringHelper.isNullOrEmpty(yxq_yxqx_neirongTextView.getText().toString())) {
                L.showToast("请选择有效期限");
            } else if (StringHelper.isNullOrEmpty(yxq_kgrq_neirongTextView.getText().toString())) {
                // With no opening date, empty strings go in its place and in the validity period's
                // place, and txZhouQi becomes text, for example 3 becomes "3".
                L.pop("YouxiaoQiActivity", yxq_scrq_neirongTextView.getText().toString(), yxq_jzrq_neirongTextView.getText().toString(), "", "", txZhouQi + "");
            } else {
                L.pop("YouxiaoQiActivity", yxq_scrq_neirongTextView.getText().toString(), yxq_jzrq_neirongTextView.getText().toString(), yxq_kgrq_neirongTextView.getText().toString(), yxq_yxqx_neirongTextView.getText().toString(), txZhouQi + "");
            }
        }
    }

    /***
     * 判断必填数据是否为空，为空时提示
     *
     * @return 有未填写的数据时返回true
     */
    private boolean isEmptyOrNull() {
        // Starts true and only becomes false when all three checks pass; the else-if chain means
        // only the first missing field triggers a prompt.
        boolean isEmptyOrNull = true;
        if (StringHelper.isNullOrEmpty(yxq_scrq_neirongTextView.getText().toString().trim())) {
            L.showToast("请选择生产日期");
        } else if (StringHelper.isNullOrEmpty(yxq_jzrq_neirongTextView.getText().toString().trim())) {
            L.showToast("请选择截止日期");
        } else if (txZhouQi == 0) {
            L.showToast("请选择提醒方式");
        } else {
            isEmptyOrNull = false;
        }

        return isEmptyOrNull;
    }

    /**
     * Shared by the production, deadline and opening rows; the submit handler tells them apart by
     * the id of the passed text view and applies that field's checks before writing.
     */
    private void showDate(final TextView textView) {

        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        // Calendar.MONTH counts from 0, so the current month is shifted by one before going to the
        // picker; for example, March gives 2 and the picker receives 3.
        int month = ca.get(Calendar.MONTH) + 1;//获取月份
        int day = ca.get(Calendar.DATE);//获取日

        DateTimePicker picker = new DateTimePicker(this);
        picker.setMode(DateTimePicker.Mode.YEAR_MONTH_DAY);
        // Only years 1990 to ten years after this one can be picked.
        picker.setRange(1990, year + 10);
        picker.setSelectedDate(year, month, day);//设置当前日期
        picker.setDate(System.currentTimeMillis());
        picker.setVisibleItems(5);
        picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {
            @Override
            public void onSubmit(Date result) {
                String scrq = yxq_scrq_neirongTextView.getText().toString();//生产日期
                String jzrq = yxq_jzrq_neirongTextView.getText().toString();//截至日期
                String kgrq = yxq_kgrq_neirongTextView.getText().toString();//开盖日期
                yxq_yxqx_neirongTextView.getText().toString();//有效期限

                String resultDate = sdf.format(result);

                // Any failed check returns before the final setText, so a rejected pick leaves the
                // field with its earlier value.
                switch (textView.getId()) {
                    case R.id.yxq_scrq_neirongTextView:
                        // A positive difference means the picked moment is later than now, which
                        // is rejected for a production date.
                        if (new Date().getTime() - result.getTime() < 0) {
                            L.showToast("生产日期不能晚于当前时间！");
                            return;
                        }

                        // A new production date empties the deadline, opening and validity fields,
                        // since they were checked against the old value; picking the same day
                        // again keeps them.
                        if (!sdf.format(result).equals(scrq)) { //修改了生产日期。截止日期等都将被清空
                            yxq_jzrq_neirongTextView.setText("");
                            yxq_kgrq_neirongTextView.setText("");
                            yxq_yxqx_neirongTextView.setText("");
                        }
                        break;
                    case R.id.yxq_jzrq_neirongTextView:
                        try {
                            // The check runs only when a production date is present; onClick
                            // already refuses to open this picker without one.
                            if (!StringHelper.isNullOrEmpty(scrq)) {
                                if (result.getTime() - sdf.parse(scrq).getTime() < 0) {  //截至日期不能小于生产日期
                                    L.showToast("截至日期不能早于生产日期！");
                                    return;
                                }
                            }
                        } catch (ParseException e) {
                            // An unparseable production date drops the pick without a prompt.
                            return;
                        }

                        // A new deadline empties the opening date and validity period, which were
                        // bounded by the old deadline.
                        if (!sdf.format(result).equals(jzrq)) {
                            yxq_kgrq_neirongTextView.setText("");
                            yxq_yxqx_neirongTextView.setText("");
                        }
                        break;
                    case R.id.yxq_kgrq_neirongTextView:
                        try {
                            // The opening date must lie between the production date and now, and
                            // on or before the deadline, checked in that order.
                            if (result.getTime() - sdf.parse(yxq_scrq_neirongTextView.getText().toString()).getTime() < 0) {
                                L.showToast("开盖日期不能早于生产日期！");
                                return;
                            } else if (result.getTime() - new Date().getTime() > 0) {
                                L.showToast("开盖日期不能晚于当前日期！");
                                return;
                            } else if (sdf.parse(yxq_jzrq_neirongTextView.getText().toString()).getTime() - sdf.parse(resultDate).getTime() < 0) {
                                L.showToast("开盖日期太晚，药品已过期！");
                                return;
                            }
                        } catch (ParseException e) {
                            // An unparseable production or deadline date drops the pick without a
                            // prompt.
                            return;
                        }

                        // A new opening date empties the validity period, whose end date was
                        // computed from the old one.
                        if (!sdf.format(result).equals(kgrq)) {
                            yxq_yxqx_neirongTextView.setText("");
                        }
                        break;
                }

                // Only reached after the field's checks pass; the text is formatted with sdf so
                // later parse calls can read it back.
                textView.setText(sdf.format(result));//显示当前设置日期
            }
        });
        picker.showAtDialog();
    }

    /**
     * Picks a duration instead of a date: the minute wheel stands for months and the second wheel
     * for days, and the result is turned into an end date counted from the opening date.
     */
    private void showMonthDay(final TextView textView) {
        Calendar.getInstance();

        DateTimePicker picker = new DateTimePicker(this);
        picker.set(0, 14);
        picker.setMode(DateTimePicker.Mode.MINUTE_AND_SECOND);//分钟表示月数，秒表示天数
        picker.setVisibleItems(3);
        picker.setOnWheelListener(new WheelPicker.OnWheelListener<Date>() {
            @Override
            public void onSubmit(Date result) {

                month = result.getMinutes();//月数
                ss = result.getSeconds();//天数

                // Zero months and zero days clears the field with no prompt, leaving the validity
                // period empty.
                if (month == 0 && ss == 0) {
                    textView.setText("");
                } else if (ss < 14 && month == 0) {
                    L.showToast("有效期不能小于两周");
                    textView.setText("");
                } else {
                    String jzrq_ = yxq_jzrq_neirongTextView.getText().toString();
                    // Adds the months and days to the opening date; for example, 2 months and 5
                    // days from an opening date gives the day two months later plus five days.
                    String yxqx_ = getTuisuanDate(month, ss, yxq_kgrq_neirongTextView.getText().toString().trim());

                    try {
                        // A negative difference means the computed end falls after the deadline,
                        // which is refused and clears the field.
                        if (sdf.parse(jzrq_).getTime() - sdf.parse(yxqx_).getTime() < 0) {
                            L.showToast("有效期不能大于截止日期");
                            textView.setText("");
                            return;
                        }
                    } catch (ParseException e) {
                        // A parse failure skips the deadline check, and the computed text,
                        // possibly empty, is still shown below.
                        e.printStackTrace();
                    }

                    textView.setText(yxqx_);

                }

            }
        });

        picker.showAtDialog();
    }


    /***
     * 弹框选择提醒周期
     */
    private void tishikuang() {
        // The layout is inflated with no parent and handed to AppUtils.tanKuang, whose returned
        // dialog is stored in the dialog field for the listeners below.
        View viewDialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_youxiaoqi, null);
        dialog = AppUtils.tanKuang(viewDialog);

        TextView noTextView_dialog = (TextView) viewDialog.findViewById(R.id.noTextView_dialog);
        TextView yesTextView_dialog = (TextView) viewDialog.findViewById(R.id.yesTextView_dialog);

        final CheckBox yxq_tqyz_CheckBox = (CheckBox) viewDialog.findViewById(R.id.yxq_tqyz_CheckBox);
        final CheckBox yxq_tqyt_CheckBox = (CheckBox) viewDialog.findViewById(R.id.yxq_tqyt_CheckBox);
        // Pre-checks the boxes from the current code, where 3 ticks both boxes.
        if (txZhouQi == 1 || txZhouQi == 3) {
            yxq_tqyz_CheckBox.setChecked(true);
        }
        if (txZhouQi == 2 || txZhouQi == 3) {
            yxq_tqyt_CheckBox.setChecked(true);
        }


        TextView qingxuanze = (TextView) viewDialog.findViewById(R.id.qingxuanze);
        qingxuanze.setText(R.string.wenxintishi);

        noTextView_dialog.setText(R.string.quxiao);
        yesTextView_dialog.setText(R.string.queren);

        // Cancel only closes the dialog; txZhouQi and the shown text stay as they were.
        noTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yesTextView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Maps the two boxes back to the code: only the first gives 1, only the second
                // gives 2, both give 3, and neither gives 0, which the save check later rejects.
                if (yxq_tqyz_CheckBox.isChecked() && !yxq_tqyt_CheckBox.isChecked()) {
                    txZhouQi = 1;
                } else if (!yxq_tqyz_CheckBox.isChecked() && yxq_tqyt_CheckBox.isChecked()) {
                    txZhouQi = 2;
                } else if (yxq_tqyz_CheckBox.isChecked() && yxq_tqyt_CheckBox.isChecked()) {
                    txZhouQi = 3;
                } else {
                    txZhouQi = 0;
                }
                // Refreshes the reminder row at once so it matches the new code.
                setZhouQi();
            }
        });

    }

    /**
     * 显示提醒周期
     */
    private void setZhouQi() {
        tqyz = "提前一周";
        tqyt = "提前一天";

        // Any code other than 1, 2 or 3 clears the reminder text.
        if (txZhouQi == 1) {
            yxq_zdtx_neirongTextView.setText(tqyz);
        } else if (txZhouQi == 2) {
            yxq_zdtx_neirongTextView.setText(tqyt);
        } else if (txZhouQi == 3) {
            yxq_zdtx_neirongTextView.setText(tqyz + "、" + tqyt);
        } else {
            yxq_zdtx_neirongTextView.setText("");
        }

    }


    @Override
    public void onClick(View v) {
        // Each later date row stays closed until the row before it has a value, which keeps the
        // chain that showDate's clearing relies on; the reminder row has no precondition.
        switch (v.getId()) {
            case R.id.yxq_scrq_LinearLayout://生产日期
                showDate(yxq_scrq_neirongTextView);
                break;
            case R.id.yxq_jzrq_LinearLayout://截至日期
                if (StringHelper.isNullOrEmpty(yxq_scrq_neirongTextView.getText().toString())) {
                    L.showToast("请先选择生产日期！");
                } else {
                    showDate(yxq_jzrq_neirongTextView);
                }
                break;
            case R.id.yxq_kgrq_LinearLayout://开盖日期
                if (StringHelper.isNullOrEmpty(yxq_jzrq_neirongTextView.getText().toString())) {
                    L.showToast("请先选择截止日期！");
                } else {
                    showDate(yxq_kgrq_neirongTextView);
                }
                break;
            case R.id.yxq_yxqx_LinearLayout://有效期限
                // The validity period needs an opening date, because getTuisuanDate counts from
                // it.
                if (StringHelper.isNullOrEmpty(yxq_kgrq_neirongTextView.getText().toString())) {
                    L.showToast("请先选择开盖日期");
                } else {
                    showMonthDay(yxq_yxqx_neirongTextView);
                }

                break;
            case R.id.yxq_zdtx_LinearLayout://自动提醒
                tishikuang();
                break;
        }
    }

    /**
     * 根据开盖日期和有效期推算有效期限
     *
     * @param yue  月数
     * @param ri   天数
     * @param kgrq 开盖日期
     * @return 有效期限，开盖日期无法解析时为空
     */
    private String getTuisuanDate(int yue, int ri, String kgrq) {
        Calendar calendar = new GregorianCalendar();
        String date = "";
        try {
            calendar.setTime(sdf.parse(kgrq));
            // Months are added before days, and Calendar.add on MONTH clamps to the last valid
            // day, so a 31st plus one month lands on the 30th of a 30-day month, and one more day
            // then gives the 1st of the following month; zero or negative counts are skipped.
            if (yue > 0) {
                calendar.add(Calendar.MONTH, yue);
            }
            if (ri > 0) {
                calendar.add(Calendar.DATE, ri);
            }
            // The result is formatted with sdf so showMonthDay can parse it for its deadline
            // comparison.
            date = sdf.format(calendar.getTime());
        } catch (ParseException e) {

        }
        return date;
    }

}
