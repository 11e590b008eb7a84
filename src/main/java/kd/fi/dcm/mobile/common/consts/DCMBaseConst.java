/*
 * Property names read from base data objects such as the organization.
 */
package kd.fi.dcm.mobile.common.consts;

/**
 * Base 业务常量
 */
public class DCMBaseConst {
    public static final String  NUMBER = "number";
    public static final String  ID = "id";
}
