package cn.lorrono.mall.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lorrono.mall.R;

@RunWith(RobolectricTestRunner.class)
public class PayFailedActivityTest {

    @Test
    public void backButtonClosesTheFailurePage() {
        PayFailedActivity activity = Robolectric.setupActivity(PayFailedActivity.class);
        activity.findViewById(R.id.btn_pay_failed_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
