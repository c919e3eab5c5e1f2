// Stand-in for the Umeng social SDK (no registry serves it): hands out the share/sign-in stand-in service.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
