// Stand-in for the Umeng social SDK (no registry serves it): Sina Weibo sign-in handler; does nothing.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
