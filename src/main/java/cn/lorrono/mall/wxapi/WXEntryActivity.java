/*
 * Activity with no members; all of its behaviour comes from WXCallbackActivity.
 */
package cn.lorrono.mall.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
