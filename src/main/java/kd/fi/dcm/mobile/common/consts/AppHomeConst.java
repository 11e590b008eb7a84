/*
 * Constant keys for the DCM mobile home page: the organization field, the collection task list
 * button, and the task-view permission key.
 */
package kd.fi.dcm.mobile.common.consts;

public class AppHomeConst {

    /**
     * 组织
     */
    public static final String HOME_ORG = "org";

    /**
     * 催收任务列表
     */
    public static final String COLLECTION_TASK_LIST = "collection_task_list";

    /**
     * 催收任务查看
     */
    public static final String COLLECTION_TASK_VIEW = "collection_task_view";

}
