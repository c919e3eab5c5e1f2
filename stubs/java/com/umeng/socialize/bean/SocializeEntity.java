// Stand-in for the Umeng social SDK (no registry serves it): the share session handed to listeners; holds nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
