/*
 * Lets the user pick one drug category from a server list and returns it to the caller. The
 * caller's previous choice arrives as data index 0 and is marked selected if a loaded row has the
 * same name. Tapping a row moves the single selection, tracked by selectedIndex into vmArrayList.
 * The save button pops with the tag "yaopinleibie_activity", the chosen id as a string and its
 * name; saving with nothing selected only shows a toast.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.prilevex.StringHelper;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YaoPinLeiBieCellVM;
import com.valrara.hz.memyy.logicmodle.YaoPinLeiXingLM;
import com.valrara.hz.memyy.servicemodel.YaoPinLeiXingSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

// 功能：药品类别

public class YaopinLeibieActivity extends Activity implements
        OnDaoHangViewListener {
    private DaoHangView daoHangView; // 导航栏
    private ListBox mListBox; // 列表信息
    /**
     * Row models in server order; selectedIndex points into this list.
     */
    private ArrayList<YaoPinLeiBieCellVM> vmArrayList = new ArrayList<YaoPinLeiBieCellVM>();// 列表数据
    /**
     * -1 means no selection; otherwise it is the position of the row marked isSelected.
     */
    private int selectedIndex = -1;// 保存上一次点击的索引
    /**
     * May be null when the caller passed nothing; the name match checks for that.
     */
    private String selectedName;// 上一次选中的项的名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaopinleibie);

        // Read before requestShuJu so the load can mark the previous choice.
        selectedName = (String) L.getData(0);

        init();
        initListBox();

        requestShuJu();
    }

    /**
     * 控件初始化
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.yaopinleibie_DaoHangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("药品类别");
        daoHangView.setYouCeTuPianRes(R.drawable.baocun);
        daoHangView.setOnOnDaoHangViewListener(this);

    }

    /**
     * 初始化ListBox
     */
    private void initListBox() {
        mListBox = (ListBox) findViewById(R.id.yaopinleibie_ListBox);
        mListBox.setLineStyle(new ColorDrawable(getResources().getColor(
                R.color.beijingse)), 1);
        mListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {

            @Override
            public void onItemClick(ListBox sender, Object data) {
                YaoPinLeiBieCellVM vm = (YaoPinLeiBieCellVM) data;
                // Tapping the row that is already selected does nothing, so a selection can be
                // moved but not removed.
                if (!vm.isSelected) {
                    if (selectedIndex != -1) {
                        // Clears the old row before marking the new one, so only one row shows as
                        // selected.
                        vmArrayList.get(selectedIndex).isSelected = false;
                    }
                    // Position of the tapped row. For example, tapping the third row while the
                    // first is selected clears the first and sets selectedIndex to 2.
                    selectedIndex = vmArrayList.indexOf(vm);
                    vm.isSelected = true;
                    // Redraws the rows so the changed isSelected flags show.
                    mListBox.bind();
                }

            }
        });

    }

    /**
     * 请求类别数据
     */
    private void requestShuJu() {
        ServiceShell
                .selectYaoPinLeiXing(new DataCallback<ArrayList<YaoPinLeiXingSM>>() {

                    @Override
                    public void run(ServiceContext context,
                                    ArrayList<YaoPinLeiXingSM> data) {
                        if (context.isSucceeded()) {
                            if (data != null) {
                                // An empty result only stops refreshing, and selectedIndex stays
                                // -1.
                                if (data.size() == 0) {
                                    mListBox.stopRefreshing();

                                } else {
                                    // Rows are appended in this same order, so i is also the row's
                                    // position in vmArrayList while the list starts empty, as it
                                    // does on the single load from onCreate.
                                    for (int i = 0; i < data.size(); i++) {
                                        YaoPinLeiXingLM lm = new YaoPinLeiXingLM(
                                                data.get(i));
                                        YaoPinLeiBieCellVM vm = new YaoPinLeiBieCellVM(
                                                lm);

                                        if (!StringHelper
                                                .isNullOrEmpty(selectedName)
                                                && selectedName.equals(vm.name)) {
                                            // Preselecting lets the user save without tapping and
                                            // get back the previous category.
                                            vm.isSelected = true;
                                            selectedIndex = i;
                                        }

                                        vmArrayList.add(vm);
                                    }
                                    mListBox.setItems(vmArrayList);
                                }
                            }
                        } else {
                            // After a failed request the list stays empty, so saving reports that
                            // no category is chosen.
                            mListBox.stopRefreshing();
                        }
                    }

                });
    }

    @Override
    public void setZuoCeDianJi(DaoHangView daoHangView) {
        L.pop();
    }

    @Override
    public void setYouCeDianJi(DaoHangView daoHangView) {
        baoCunSHuJu();
    }

    /**
     * 保存数据
     */
    private void baoCunSHuJu() {

        if (selectedIndex == -1) {
            L.showToast("请先选择类别");

        } else {
            // Concatenating "" turns the id into a string, so all the popped values after the tag
            // are strings.
            L.pop("yaopinleibie_activity", vmArrayList.get(selectedIndex).id
                    + "", vmArrayList.get(selectedIndex).name);
        }

    }

}
