package com.telsavik.gochuse.http;

/**
 * 进行json解析对象的标识，不具备特殊作用
 */
public interface BaseType {
}
