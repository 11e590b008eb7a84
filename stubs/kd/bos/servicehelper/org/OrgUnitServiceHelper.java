/*
 * Host stand-in: organisations by duty, from the duties of each bos_org record ("10,15").
 */
package kd.bos.servicehelper.org;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;

/**
 * Splits each bos_org record's duties on commas; filterOrgDuty drops pks with no record.
 */
public class OrgUnitServiceHelper {
    public static List<Long> getAllOrg(String duty) {
        return Host.query("bos_org").stream().filter(org -> hasDuty(org, duty))
                .map(org -> (Long) org.getPkValue()).collect(Collectors.toList());
    }

    public static List<Long> filterOrgDuty(List<Long> orgIds, String duty) {
        return orgIds.stream().filter(id -> hasDuty(Host.find("bos_org", id), duty)).collect(Collectors.toList());
    }

    private static boolean hasDuty(DynamicObject org, String duty) {
        return org != null && Arrays.asList(String.valueOf(org.get("duties")).split(",")).contains(duty);
    }
}
