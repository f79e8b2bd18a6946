package com.valrara.hz.memyy.medicines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilevex.controls.ListBox;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.activity.YaopinXiangqingChakanActivity;
import com.valrara.hz.memyy.cellviewmodel.YaopinBiaoVM;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * The jobs of the medicines tab, each run from the home screen as the sample patient would.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicinesJobsTest {

    private StandInServer server;
    private final Medicines app = new Medicines();

    @Before
    public void startServer() throws Exception {
        server = Medicines.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listShowsTwentyAPageRefreshesAndOpensAMedicine() {
        app.medicinesTab();
        app.waitForToast("没有添加药品");
        ListBox list = (ListBox) app.view(R.id.wodeyongyao_ListBox);
        assertEquals(0, Medicines.rows(list).size());

        for (int i = 1; i <= 21; i++)
            app.addMedicine("药品" + i);
        app.pull(list);
        app.waitFor(() -> Medicines.rows(list).size() == 20);
        assertEquals("药品21", ((YaopinBiaoVM) Medicines.rows(list).get(0)).mingCheng);

        ArrayList<Object> rows = Medicines.rows(list);
        list.scrollToItem(rows.get(19));
        app.waitFor(() -> Medicines.rows(list).size() == 21);
        YaopinBiaoVM first = (YaopinBiaoVM) Medicines.rows(list).get(20);
        assertEquals("药品1", first.mingCheng);

        app.tapRow(list, first, false);
        app.waitForScreen(YaopinXiangqingChakanActivity.class);
        app.waitFor(() -> "药品1".equals(app.text(R.id.yaopinmingcheng_ckyyxq_TextView)));
        assertEquals("(处方药)", app.text(R.id.yaopinleibie_ckyyxq_TextView));
        assertTrue(app.text(R.id.youxiaoqi_yaopin_ckypxq_TextView).contains("2024-01-01"));
    }
}
