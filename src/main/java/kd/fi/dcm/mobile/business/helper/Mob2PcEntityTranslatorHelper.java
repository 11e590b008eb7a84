/*
 * Copies field values from a mobile bill object onto a PC bill object as driven by a data source
 * configuration whose field mapping goes from mobile field key to PC property node. Header fields
 * are written at once, while fields that belong to an entry are first grouped by PC entry key.
 * Each group is then matched to a mobile entry through the entry mapping relationships and rebuilt
 * row by row. The same PC object passed in is changed and returned.
 */
package kd.fi.dcm.mobile.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;

public class Mob2PcEntityTranslatorHelper {
    private static final Log log = LogFactory.getLog(Mob2PcEntityTranslatorHelper.class);


    /**
     * The PC entity must already hold every mapped entry collection, since an empty entry is
     * rebuilt from the existing collection's type. Throws KDBizException when a mapped entry has
     * no mobile entry key or no mobile entry id key.
     */
    public static DynamicObject getPcEntity(DynamicObject mobEntity, DynamicObject pcEntity, DataSourceConfig dataSourceConfig) {
        Map<String, PropertyNode> fieldMapping = dataSourceConfig.getFieldMapping();
        List<EntryMappingRelationship> entryMappingRelationships = dataSourceConfig.getEntryMappingRelationships();
        // Maps each PC entry key to the mobile field keys that belong to it, and is filled by
        // setMainValue during the first loop.
        Map<String, List<String>> entryFiledMap = new HashMap<>(16);
        for (Map.Entry<String, PropertyNode> fieldMappingItem : fieldMapping.entrySet()) {
            PropertyNode pcField = fieldMappingItem.getValue();
            setMainValue(fieldMappingItem, pcField, pcEntity, mobEntity, entryFiledMap);
        }
        // Only entries that have at least one mapped field appear here, so PC entries with no
        // mapping keep their rows.
        for (Map.Entry<String, List<String>> entryFieldMappingItem : entryFiledMap.entrySet()) {
            String pcEntryKey = entryFieldMappingItem.getKey();
            String mobEntryKey = null;
            String mobEntryIdKey = null;
            // The first relationship with a matching PC entry key wins, and its mobile keys are
            // used.
            for (EntryMappingRelationship entryMappingRelationship : entryMappingRelationships) {
                String pcKey = entryMappingRelationship.getPcEntryKey();
                if (pcEntryKey.equals(pcKey)) {
                    mobEntryKey = entryMappingRelationship.getMobEntryKey();
                    mobEntryIdKey = entryMappingRelationship.getMobEntryIdKey();
                    break;
                }
            }
            DynamicObjectCollection pcEntryCollection = pcEntity.getDynamicObjectCollection(pcEntryKey);
            if (StringUtils.isEmpty(mobEntryKey)) {
                String errMsg = ResManager.loadKDString("数据源配置中分录映射关系未配置【分录标识】", "Mob2PcEntityTranslatorHelper_0", "fi-dcm-mobile");
                throw new KDBizException(errMsg);
            }
            if (StringUtils.isEmpty(mobEntryIdKey)) {
                String errMsg = ResManager.loadKDString("数据源配置中分录映射关系未配置【分录Id标识】", "Mob2PcEntityTranslatorHelper_1", "fi-dcm-mobile");
                throw new KDBizException(errMsg);
            }
            DynamicObjectCollection mobEntryCollection = mobEntity.getDynamicObjectCollection(mobEntryKey);
            // With no mobile rows, the PC entry is replaced by an empty collection of the same
            // type, which drops all existing PC rows.
            if (mobEntryCollection == null || mobEntryCollection.isEmpty()) {
                DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection(pcEntryCollection.getDynamicObjectType(), null);
                pcEntity.set(entryFieldMappingItem.getKey(), dynamicObjectCollection);
                continue;
            }
            // Rows are gathered in a new collection that replaces the PC entry, so any PC row left
            // out is removed from the saved bill.
            DynamicObjectCollection pcSaveDynamicObjectCollection = new DynamicObjectCollection();
            //数据组装
            processEntryData(fieldMapping, pcSaveDynamicObjectCollection, entryFieldMappingItem, mobEntryIdKey, pcEntryCollection, mobEntryCollection);
            pcEntity.set(entryFieldMappingItem.getKey(), pcSaveDynamicObjectCollection);
        }
        log.info("调用保存服务操作的单据对象信息：【{}】", pcEntity.toString());
        return pcEntity;
    }

    /**
     * 处理分录数据的辅助方法
     * pcSaveDynamicObjectCollection:更新单据的分录集合
     * entryFieldMappingItem：分录中的字段映射关系
     */
    private static void processEntryData(Map<String, PropertyNode> fieldMapping, DynamicObjectCollection pcSaveDynamicObjectCollection,
                                  Map.Entry<String, List<String>> entryFieldMappingItem, String mobEntryIdKey, DynamicObjectCollection pcEntryCollection, DynamicObjectCollection mobEntryCollection) {
        // Rows are handled in mobile order, and each yields at most one PC row.
        for (int i = 0; i < mobEntryCollection.size(); i++) {
            DynamicObject mobItem = mobEntryCollection.get(i);
            Object mobPkValue = mobItem.get(mobEntryIdKey);
            DynamicObject pcItem = null;
            //此处如果为新增操作创建一个空对象接受赋值操作
            if(mobPkValue==null||String.valueOf(mobPkValue).equals("0")) {
                pcItem = new DynamicObject(pcEntryCollection.getDynamicObjectType());
            }else {
                //此处去遍历pc端的单据实体
                for(int k=0;k<pcEntryCollection.size();k++) {
                    DynamicObject pcEntry = pcEntryCollection.get(k);
                    Object pcPkValue =pcEntry.getPkValue();
                    if (pcPkValue.equals(mobPkValue)) {
                        pcItem = pcEntryCollection.get(k);
                    }
                }
            }
            //数据存在就直接更新赋值
            if (pcItem != null) {
                List<String> entryFieldList = entryFieldMappingItem.getValue();
                for (String entryField : entryFieldList) {
                    PropertyNode propertyNode = fieldMapping.get(entryField);
                    String fieldKey = propertyNode.getFieldKey();
                    Object value =  mobItem.get(entryField);
                    // The PC key is taken relative to the entry, so fieldKey "entryentity.qty"
                    // with entry key "entryentity" sets "qty" on the row.
                    pcItem.set(StringUtils.substringAfter(fieldKey, entryFieldMappingItem.getKey() + "."), value);
                }
                pcSaveDynamicObjectCollection.add(pcItem);
            }
        }
    }

    /**
     * Walks up the parent chain of the PC node, while fieldMappingItem stays the original mapping
     * so the mobile key never changes. A header field is written at once, and an entry field is
     * only recorded in entryFiledMap.
     */
    private static void setMainValue(Map.Entry<String, PropertyNode> fieldMappingItem, PropertyNode pcField, DynamicObject dataEntity, DynamicObject billData, Map<String, List<String>> entryFiledMap) {
        PropertyNode parentNode = pcField.getParentNode();
        // MainEntityType is checked before EntityType, so a parent of that type is always treated
        // as the header.
        if (parentNode.getType() instanceof MainEntityType) {
            dataEntity.set(fieldMappingItem.getValue().getFieldKey(), billData.get(fieldMappingItem.getKey()));
            return ;
        } else if(parentNode.getType() instanceof EntityType) {
            List<String> newKey = entryFiledMap.get(parentNode.getFieldKey());
            if (newKey == null) {
                List<String> keys = new ArrayList<>();
                keys.add(fieldMappingItem.getKey());
                entryFiledMap.put(parentNode.getFieldKey(),keys);
            } else {
                newKey.add(fieldMappingItem.getKey());
                entryFiledMap.put(parentNode.getFieldKey(),newKey);
            }
            return ;

        }
        // Any other parent type is skipped by recursing on its parent until a header or entry node
        // is reached.
        setMainValue(fieldMappingItem, pcField.getParentNode(), dataEntity, billData, entryFiledMap);

    }
}
