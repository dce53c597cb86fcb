/*
 * Holds no data; the class body declares no members.
 */
package com.welverex.sns.bean;

public class PkEndBean {
}
