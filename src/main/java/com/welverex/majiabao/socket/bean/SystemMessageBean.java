package com.welverex.majiabao.socket.bean;

/**
 * A system notice in the message list.
 */
public class SystemMessageBean {
}
