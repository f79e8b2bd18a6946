package com.valrara.hz.memyy.serviceshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prilevex.http.DataCallback;
import com.prilevex.http.ServiceContext;
import com.valrara.hz.memyy.servicemodel.HuanzheSM;
import com.valrara.hz.memyy.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/**
 * One round trip through ServiceShell as the app joins the server (here its in-process stand-in,
 * at service_metadata.xml's address): a code for a new phone, register with it, then log in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceShellRoundTripTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
        Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerThenLogIn() {
        Reply<String> code = new Reply<String>();
        ServiceShell.yanZhengMaByShouJiHao("13712345678", 1, code);
        assertTrue(code.await().matches("\\d{6}"));

        Reply<Boolean> registered = new Reply<Boolean>();
        ServiceShell.zhuCeByShouJiHaoAndYanZhengMaAndMiMaAndMingChengAndXingBie("13712345678", code.data,
                AppUtils.getMD5Str("abc123"), "王强", 45, 0, registered);
        assertEquals(true, registered.await());

        Reply<HuanzheSM> login = new Reply<HuanzheSM>();
        ServiceShell.dengLuByShouJiHaoAndMiMaAndShouJiBiaoShi("13712345678", AppUtils.getMD5Str("abc123"), "device-1", login);
        HuanzheSM patient = login.await();
        assertTrue(patient.huanZheBiaoID > 0);
        assertEquals("王强", patient.mingChen);
        assertEquals(45, patient.nianLin);
        assertEquals(0, patient.xingBie);
        assertTrue(patient.token.length() > 0);
    }

    /** A callback whose reply the test waits for on the main looper. */
    private static class Reply<T> implements DataCallback<T> {
        ServiceContext context;
        T data;

        @Override
        public void run(ServiceContext context, T data) {
            this.context = context;
            this.data = data;
        }

        T await() {
            for (int i = 0; i < 1000 && context == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            assertTrue("no reply", context != null && context.isSucceeded());
            return data;
        }
    }
}
