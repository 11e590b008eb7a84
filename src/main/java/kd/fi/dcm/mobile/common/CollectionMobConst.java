/*
 * Holds the page and entry identifiers shared by the mobile collection forms.
 */
package kd.fi.dcm.mobile.common;

public class CollectionMobConst {
    /**
     * 手机端新增/编辑界面
     */
    public static final String MOBILE_DCM_COLLECTION_EDIT = "mobdcm_collection_edit";

    public static final String MOBILE_DCM_COLLECTION_VIEW = "mobdcm_collection_view";

    //手机端 分录收件人编辑弹窗页面
    public static final String MOBILE_DCM_PLAYAERS_ENTRY_EDIT = "mobdcm_players_entryedit";

    //手机端 分录收件人信息查看
    public static final String MOBILE_DCM_PLAYERS_ENTRY_VIEW = "mobdcm_players_entryview";


    /**
     * Key of the feedback entry on the collection bill.
     */
    public static final String FEED_BACK_ENTITY_ENTRY = "entryentity";

    /**
     * Key of the entry that holds the recipient rows.
     */
    public static final String PLAYSERS_ENTITY_ENTRY = "userentry";


}
