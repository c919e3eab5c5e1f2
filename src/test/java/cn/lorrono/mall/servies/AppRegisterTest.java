/*
 * Checks that the manifest registers exactly one receiver for the refresh broadcast action, that
 * it is an AppRegister, and that delivering the broadcast completes without throwing.
 */
package cn.lorrono.mall.servies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void wechatRefreshBroadcastReachesAppRegister() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        // The count must be exactly one, so a second receiver for this action would fail the test.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        // Running the main looper delivers the queued broadcast, so onReceive runs inside the test
        // and any exception it throws fails it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
