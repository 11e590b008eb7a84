/*
 * Shared form keys for the collection-task mobile pages. The defaults route the bill to the
 * collection view and edit forms, and every entry key to the feedback entry forms.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import kd.scmc.msmob.plugin.tpl.basetpl.IMobPagePlugin;

public interface ICollectionTaskBillPagePlugin extends IMobPagePlugin {
    String MOBILE_DCM_PLAYAERS_ENTRY_EDIT = "mobdcm_players_entryedit";
    String MOBILE_DCM_PLAYERS_ENTRY_VIEW = "mobdcm_players_entryview";

    String MOBDCM_FEEDBACK_ENTRYEDIT = "mobdcm_feedback_entryedit";
    String MOBDCM_FEEDBACK_ENTRYVIEW = "mobdcm_feedback_entryview";

    @Override
    default String getBillViewFormKey() {return "mobdcm_collection_view";}
    @Override
    default String getBillEditFormKey() {
        return "mobdcm_collection_edit";
    }
    @Override
    default String getEntryViewFormKey(String entryKey) {
        return "mobdcm_feedback_entryview";
    }
    @Override
    default String getEntryEditFormKey(String entryKey) {
        return "mobdcm_feedback_entryedit";
    }

}
