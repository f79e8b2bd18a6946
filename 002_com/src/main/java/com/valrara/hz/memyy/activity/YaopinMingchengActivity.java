/*
 * Lets the user type or search for a drug name and return it with its description and id. Each
 * text change that did not come from picking a row clears the picked drug; if the text is not
 * empty, it also queries ServiceShell.selectYaoPinKu and shows the matches in a list that is
 * otherwise hidden. The search icon runs the same query. Picking a row puts its name in the box,
 * keeps its id and description, and hides the list. Save pops with the tag "yaopinmingcheng", the
 * trimmed name, the description and the id as a string, so typed text with no pick returns id 0
 * and an empty description.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilevex.StringHelper;
import com.prilevex.controls.ListBox;
import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.cellviewmodel.YaoPinVM;
import com.valrara.hz.memyy.logicmodle.YaoPinLM;
import com.valrara.hz.memyy.servicemodel.YaoPinSM;
import com.valrara.hz.memyy.serviceshell.ServiceShell;
import com.valrara.hz.memyy.view.DaoHangView;
import com.valrara.hz.memyy.viewlistener.OnDaoHangViewListener;

import java.util.ArrayList;

// 功能：药品名称
// （说明：获取输入框的内容，并将其返回传回）

public class YaopinMingchengActivity extends Activity implements
        OnDaoHangViewListener {

    private DaoHangView daoHangView; // 导航栏
    private EditText sousuoEditText; // 搜索编辑框（药品名称）
    private ImageView sousuoImageView; // 搜索图标
    private ListBox yaomingListBox; // 药品名称列表

    /**
     * Description of the picked drug; "" when no drug is picked or the row had none.
     */
    private String shuoming = "";
    /**
     * Id of the picked drug; 0 when none is picked.
     */
    private int yaopinId;
    /**
     * A fresh search sets it to 1, and a failed request moves it back by one.
     */
    private int page = 0;// 分页
    /**
     * false marks the next text change as coming from a row pick, so that change does not start a
     * new search.
     */
    private boolean isDianji = true;
    /**
     * YaoPinVM rows for the current results, bound to the list.
     */
    private ArrayList list = new ArrayList();// 数据源


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaopinmingcheng);

        String yaoming = (String) L.getData();

        init();
        initListBox();

        // setText fires the TextWatcher, and isDianji starts true, so a non-empty initial name
        // starts a search right away.
        if (!StringHelper.isNullOrEmpty(yaoming)) {
            sousuoEditText.setText(yaoming);
        }
    }

    /**
     * ListBox的初始化
     */
    private void initListBox() {
        yaomingListBox = (ListBox) findViewById(R.id.yaopinmingcheng_ypmc_ListBox);
        // Stays hidden until a search gets rows back.
        yaomingListBox.setVisibility(View.GONE);

        yaomingListBox.setOnItemClickListener(new ListBox.OnItemClickListener() {
            @Override
            public void onItemClick(ListBox sender, Object data) {
                YaoPinVM vm = (YaoPinVM) data;

                // Rows without a name are ignored.
                if (!StringHelper.isNullOrEmpty(vm.yaoPinMingChen)) {
                    // Set before setText because setText calls onTextChanged at once. The flag
                    // stops that call from searching, and the watcher then sets it back to true.
                    isDianji = false;
                    sousuoEditText.setText(vm.yaoPinMingChen);
                    // Assigned after setText, because the watcher zeroes the id and description
                    // during setText.
                    yaopinId = vm.yaoPinBiaoID;
                    yaomingListBox.setVisibility(View.GONE);
                    if (vm.yaoPinShuoMing != null) {
                        shuoming = vm.yaoPinShuoMing;
                    }
                }

            }
        });
    }

    /**
     * 控件初始化
     */
    private void init() {
        daoHangView = (DaoHangView) findViewById(R.id.yaopinmingcheng_DaoHangView);
        daoHangView.setZuoCeTuPianRes(R.drawable.fanhui);
        daoHangView.setBiaoTi("药品名称");
        daoHangView.setYouCeTuPianRes(R.drawable.baocun);
        daoHangView.setOnOnDaoHangViewListener(this);

        sousuoEditText = (EditText) findViewById(R.id.yaopinmingcheng_ypmc_EditText);
        sousuoImageView = (ImageView) findViewById(R.id.sousuo_ypmc_ImageView);
        sousuoImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = sousuoEditText.getText().toString().trim();
                // Unlike typing, the icon searches even when the trimmed text is empty.
                requestYaopinMingcheng(name, true);
            }
        });

        sousuoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimmed, so text made only of spaces counts as empty and just hides the list.
                String neirong = sousuoEditText.getText().toString().trim();
                // A new text drops the drug picked before; a pick sets them again after its setText.
                yaopinId = 0;
                shuoming = "";
                if (isDianji) {
                    if (!StringHelper.isNullOrEmpty(neirong)) {
                        requestYaopinMingcheng(neirong, true);
                    } else {
                        yaomingListBox.setVisibility(View.GONE);
                    }
                } else {
                    // Reset so that later typing searches again.
                    isDianji = true;
                    yaomingListBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 请求药品名称
     *
     * @param name
     * @param isRefresh
     */
    private void requestYaopinMingcheng(final String name, final boolean isRefresh) {

        if (isRefresh) {
            page = 1;
        }else{
            page++;
        }

        ServiceShell.selectYaoPinKu(name,
                new DataCallback<ArrayList<YaoPinSM>>() {
                    @Override
                    public void run(ServiceContext context,
                                    ArrayList<YaoPinSM> data) {
                        if (context.isSucceeded()) {
                            // Each search replaces the old results. The list is cleared only on
                            // success, so old rows remain if a request fails.
                            if (isRefresh)
                                YaopinMingchengActivity.this.list.clear();
                            // A null reply binds an empty list, then falls through to show the
                            // list and bind list, which this refresh has just cleared.
                            if (data == null) {
                                L.showToast("查询失败");
                                yaomingListBox
                                        .setItems(new ArrayList<Object>());
                            } else {
                                if (data.size() == 0) {
                                    L.showToast("没有该药品");
                                    yaomingListBox
                                            .setItems(new ArrayList<Object>());
                                    yaomingListBox.stopRefreshing();
                                    // Returns early and skips setVisibility, so the list keeps its
                                    // current visibility with no rows.
                                    return;
                                } else {
                                    for (YaoPinSM sm : data) {
                                        YaoPinLM lm = new YaoPinLM(sm);
                                        YaoPinVM vm = new YaoPinVM(lm);
                                        list.add(vm);
                                    }
                                }
                            }
                            yaomingListBox.setVisibility(View.VISIBLE);
                            yaomingListBox.setItems(list);
                        } else {
                            // Moves page back to where it was before this request.
                            page--;
                            yaomingListBox.stopRefreshing();
                            L.showToast("失败");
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

        // Save accepts free text. The id and description are only set when the last text change
        // came from a row pick.
        String yaoming = sousuoEditText.getText().toString().trim();
        if (!StringHelper.isNullOrEmpty(yaoming)) {
            // Concatenating "" turns the id into a string, which is "0" for a typed name.
            L.pop("yaopinmingcheng", yaoming, shuoming, yaopinId + "");
        } else {
            L.showToast("请填写或搜索药品名称");

        }
    }
}
