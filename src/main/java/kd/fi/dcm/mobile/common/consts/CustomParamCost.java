/*
 * Names of the custom parameters that carry the selected organization's number and id into opened
 * forms.
 */
package kd.fi.dcm.mobile.common.consts;

/**
 * 自定义参数常量
 */
public class CustomParamCost {

    public static final String ORG_BILL_NO = "orgBillNo";
    public static final String ORG_ID = "orgid";
}
