package com.welverex.majiabao.base;

/**
 * The app's name for the backend envelope {"code", "msg", "data"}; it is the common library's
 * BaseBean under this package.
 */
public class BaseBean<T> extends com.common.sns.bean.BaseBean<T> {
}
