/*
 * Host stand-in: the attachments stored on a record, and the picture compression setting.
 */
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.standin.Host;

public class AttachmentServiceHelper {
    public static List<Map<String, Object>> getAttachments(String entity, Object pk, String panelKey, boolean withTemporary) {
        return Host.attachments(entity, pk, panelKey).stream().map(HashMap::new).collect(Collectors.toList());
    }

    public static long getCompressPicSize() {
        return Host.compressPicSize;
    }
}
