/*
 * Holds one API answer: two status codes, a message and a payload of type T.
 */
package com.almefen.sound.show.net2.jsonbean;

/**
 * Api 返回结果
 */
public class ApiResult<T> {
    /**
     * Gson fills these by name. A missing code or error_code stays 0.
     */
    public int code;

    public int error_code;

    public String msg;

    public T data;
}
