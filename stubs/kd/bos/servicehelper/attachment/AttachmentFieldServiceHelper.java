/*
 * Host stand-in: moves a temporary file into the file service for good.
 */
package kd.bos.servicehelper.attachment;

import kd.bos.standin.Host;

public class AttachmentFieldServiceHelper {
    /** Moves the temporary file's content to a lasting path and gives that path. */
    public static String saveTempToFileService(String tempUrl, Object pk, String name) {
        String path = "/attachment/" + pk + "/" + name;
        Host.FILES.put(path, Host.FILES.remove(tempUrl));
        return path;
    }
}
