/*
 * Shared reply header, an int status and a msg string, inherited by many of the reply beans.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class BaseBean {
    public int status;
    public String msg;
}
