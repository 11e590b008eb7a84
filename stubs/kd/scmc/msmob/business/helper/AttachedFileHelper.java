/*
 * Template library replacement: stores an attachment panel's files on a bill, under the bill's
 * panel "attachmentpanel"; a temporary file becomes a lasting one.
 */
package kd.scmc.msmob.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.AttachmentPanel;
import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;
import kd.bos.standin.Host;

/**
 * Adds only panel files whose uid is not stored yet; a temporary url becomes a path under the uid.
 */
public class AttachedFileHelper {
    private static final String TEMP_URL = "tempfile/download.do?configKey";

    public static void saveAttacheFile(AttachmentPanel panel, String entityKey, String pcId) {
        if (panel == null) {
            return;
        }
        List<Map<String, Object>> stored = Host.attachments(entityKey, pcId, "attachmentpanel");
        for (Map<String, Object> file : panel.getAttachmentData()) {
            if (stored.stream().noneMatch(s -> s.get("uid").equals(file.get("uid")))) {
                Map<String, Object> lasting = new HashMap<>(file);
                String url = (String) file.get("url");
                if (url.contains(TEMP_URL)) {
                    lasting.put("url", AttachmentFieldServiceHelper.saveTempToFileService(url, file.get("uid"), (String) file.get("name")));
                }
                stored.add(lasting);
            }
        }
    }
}
