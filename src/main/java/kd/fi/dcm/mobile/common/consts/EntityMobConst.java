package kd.fi.dcm.mobile.common.consts;

/**
 * 实体表单常量
 */
public class EntityMobConst {

    // 回款任务列表
    public static final String MOBDCM_COLLECTION_LIST = "mobdcm_collection_list";
    // 参与人分录编辑
    public static final String MOBDCM_PLAYERS_ENTRYEDIT = "mobdcm_players_entryedit";

}
