/*
 * Reply whose info.user_info holds the logged-in admin's id, group, real name, avatar, store id
 * and name, and access_token.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class LoginUserInfo extends BaseBean{
    public LoginUserInfoBean info;
    /**
     * Both nested classes are non-static inner classes, so each needs an enclosing instance before
     * it can be created directly.
     */
    public class LoginUserInfoBean{
        public LoginUserInfoBeaninfo user_info;
        public class LoginUserInfoBeaninfo{
            public String admin_id;
            public String headimgurl;
            public String admin_group;
            public String real_name;
            public String access_token;
            public String admin_store_id;
            public String store_name;
        }
    }
}
