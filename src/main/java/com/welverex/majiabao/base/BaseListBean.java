package com.welverex.majiabao.base;

/**
 * Envelope of a list reply: {"code", "msg", "data": {"list": [...]}}.
 */
public class BaseListBean<T> extends com.common.sns.bean.BaseBean<ListBean<T>> {
}
