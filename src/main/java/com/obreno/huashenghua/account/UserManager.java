/*
 * One shared instance holds the signed-in user; getUser returns null until setUser runs, as the
 * test harness does after starting.
 */
package com.obreno.huashenghua.account;

import com.obreno.huashenghua.table.User;

/**
 * 登录的用户。登录（不在本程序内）通过setUser交给它
 */
public class UserManager{
    private static final UserManager INSTANCE=new UserManager();

    private User mUser;

    public static UserManager getInstance(){
        return INSTANCE;
    }

    public User getUser(){
        return mUser;
    }

    public void setUser(User user){
        mUser=user;
    }
}
