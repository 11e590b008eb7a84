/*
 * Loads a parent entryentity row through EntryEditTplPlugin using the same field keys as the edit
 * plugin, but without its write-back, attachment or button handling.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.dcm.mobile.common.consts.EntryEntityConst;
import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;

public class CollectionFeedbackEntryViewPlugin extends EntryEditTplPlugin {

    private static final Log LOG = LogFactory.getLog(CollectionFeedbackEntryViewPlugin.class);

    /**
     * The same seven keys as CollectionFeedbackEntryEditPlugin, in a different order.
     */
    private static final String[] MODEL_FIELD_KEYS = {
            EntryEntityConst.E_ATTACHMENT, EntryEntityConst.E_RECOVERDESC, EntryEntityConst.E_OVERDUEREASONMSG,
            EntryEntityConst.E_OVERDUEREASON, EntryEntityConst.E_RECOVERDATE, EntryEntityConst.E_RECOVERAMT, EntryEntityConst.CURRENCY};

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }


    @Override
    public String getEntryEntity() {
        return EntryEntityConst.ENTRYENTITY;
    }

    @Override
    public List<String> getFieldKeys() {
        return Arrays.asList(MODEL_FIELD_KEYS);
    }
}
