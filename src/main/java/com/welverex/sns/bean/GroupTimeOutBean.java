/*
 * Declares no members at all, so it stores no data.
 */
package com.welverex.sns.bean;

public class GroupTimeOutBean {
}
