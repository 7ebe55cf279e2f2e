/*
 * Unchecked, carries the server message; DataListener hands it to error().
 */
package com.obreno.huashenghua.common;

/**
 * 请求成功但没有数据
 */
public class ResponseWrapperException extends RuntimeException{

    public ResponseWrapperException(String message){
        super(message);
    }
}
