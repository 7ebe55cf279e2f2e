/*
 * Signed-in user; the test harness fills it from the server's JSON.
 */
package com.obreno.huashenghua.table;

/**
 * 登录的用户
 */
public class User{
    public String userName;
    public String idCard;
    public String owner;
}
