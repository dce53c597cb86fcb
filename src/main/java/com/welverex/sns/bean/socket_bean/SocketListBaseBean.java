/*
 * Declares the empty class SocketListBaseBean, which has no fields or methods.
 */
package com.welverex.sns.bean.socket_bean;

public class SocketListBaseBean {
}
