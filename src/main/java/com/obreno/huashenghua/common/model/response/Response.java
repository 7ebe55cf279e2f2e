/*
 * Answer envelope; listeners test code with equals against CODE_SUCCESS, and data may be null.
 */
package com.obreno.huashenghua.common.model.response;

/**
 * 服务器返回的外壳。code为000000时成功
 */
public class Response<T>{
    public static final String CODE_SUCCESS="000000";

    public String code;
    public String message;
    public T data;
}
