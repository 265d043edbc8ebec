// Stand-in for the inventory server web service (sfws): the worker that compares configuration versions into
// configuration differences, written from the cartridge's calls.
package oracle.communications.inventory.sfws.adapter.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.entity.AssignmentState;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationVersion;
import oracle.communications.inventory.sfws.configuration.ConfigurationDifferenceType;
import oracle.communications.inventory.sfws.configuration.GetConfigurationDifferencesRequestType;
import oracle.communications.platform.persistence.Persistent;

/**
 * Items of the two versions are matched by their place: the names from the top level and, at each level, the entity
 * the item assigns or references, if any, and its id (its copy in the next version keeps it). An item is in force
 * unless its assignment or reference is being ended or has ended, its parent is not in force, or its service is being
 * disconnected. An item in force only in the new version is added, one in force only in the previous version is
 * removed, and one in force in both whose characteristics differ is changed.
 */
public class ConfigurationDifferenceWorker {
    private final GetConfigurationDifferencesRequestType request;

    public ConfigurationDifferenceWorker(GetConfigurationDifferencesRequestType request) {
        this.request = request;
    }

    /** The differences between each pair's previous and current version: the removed items first, then the others. */
    public List<ConfigurationDifferenceType> getConfigurationDifferences(List<PairConfiguration> pairs) {
        List<ConfigurationDifferenceType> diffs = new ArrayList<>();
        if (!request.isIncludeConfigItemDifferences()) {
            return diffs;
        }
        for (PairConfiguration pair : pairs) {
            InventoryConfigurationVersion current = pair.getCurrentConfiguration();
            boolean disconnecting = current.getConfigurable() instanceof Service
                    && ((Service) current.getConfigurable()).getAdminState() == ServiceStatus.PENDING_DISCONNECT;
            Map<String, Entry> before = new LinkedHashMap<>();
            if (pair.getPreviousConfiguration() != null) {
                collect(pair.getPreviousConfiguration().getConfigItemTypeConfig().getChildConfigItems(), "", "", true, before);
            }
            Map<String, Entry> now = new LinkedHashMap<>();
            collect(current.getConfigItemTypeConfig().getChildConfigItems(), "", "", !disconnecting, now);
            for (Map.Entry<String, Entry> e : before.entrySet()) {
                Entry was = e.getValue();
                Entry is = now.get(e.getKey());
                if (was.inForce && (is == null || !is.inForce)) {
                    diffs.add(diff("DELETE", was.path, is != null ? is.item : was.item, was.item));
                }
            }
            for (Map.Entry<String, Entry> e : now.entrySet()) {
                Entry is = e.getValue();
                Entry was = before.get(e.getKey());
                if (!is.inForce) {
                    continue;
                }
                if (was == null || !was.inForce) {
                    diffs.add(diff("ADD", is.path, is.item, null));
                } else if (!characteristics(is.item).equals(characteristics(was.item))) {
                    diffs.add(diff("CHANGE", is.path, is.item, was.item));
                }
            }
        }
        return diffs;
    }

    /** The characteristic values of the item by name. */
    public static Map<String, String> characteristics(InventoryConfigurationItem item) {
        Map<String, String> values = new HashMap<>();
        if (item instanceof CharacteristicExtensible) {
            for (Object c : ((CharacteristicExtensible<?>) item).getCharacteristics()) {
                values.put(((CharValue) c).getName(), ((CharValue) c).getValue());
            }
        }
        return values;
    }

    /** The entity the item assigns or references, or null. */
    public static Persistent entity(InventoryConfigurationItem item) {
        if (item.getAssignment() != null) {
            return item.getAssignment().getResource();
        }
        return item.getReference() == null ? null : item.getReference().getReferenced();
    }

    private static void collect(List<? extends InventoryConfigurationItem> items, String parentKey, String parentPath,
            boolean parentInForce, Map<String, Entry> into) {
        for (InventoryConfigurationItem item : items) {
            Persistent entity = entity(item);
            String key = parentKey + "/" + item.getName() + "=" + (entity != null ? entity.getOid() : "") + "#"
                    + item.getId();
            String path = parentPath.isEmpty() ? item.getName() : parentPath + "," + item.getName();
            boolean inForce = parentInForce && !ending(item);
            into.put(key, new Entry(item, path, inForce));
            collect(item.getChildConfigItems(), key, path, inForce, into);
        }
    }

    private static boolean ending(InventoryConfigurationItem item) {
        if (item.getAssignment() != null) {
            AssignmentState state = item.getAssignment().getAdminState();
            return state == AssignmentState.PENDING_UNASSIGN || state == AssignmentState.UNASSIGNED;
        }
        if (item.getReference() != null) {
            ConfigurationReferenceState state = item.getReference().getAdminState();
            return state == ConfigurationReferenceState.PENDING_UNREFERENCE
                    || state == ConfigurationReferenceState.UNREFERENCED;
        }
        return false;
    }

    private static ConfigurationDifferenceType diff(String changeType, String path, InventoryConfigurationItem item,
            InventoryConfigurationItem previousItem) {
        ConfigurationDifferenceType diff = new ConfigurationDifferenceType();
        diff.setChangeType(changeType);
        diff.setItemPath(path);
        diff.setItem(item);
        diff.setPreviousItem(previousItem);
        return diff;
    }

    private static final class Entry {
        final InventoryConfigurationItem item;
        final String path;
        final boolean inForce;

        Entry(InventoryConfigurationItem item, String path, boolean inForce) {
            this.item = item;
            this.path = path;
            this.inForce = inForce;
        }
    }

    /** A configuration version and the version before it (null for a first version). */
    public static class PairConfiguration {
        private final InventoryConfigurationVersion previousConfiguration;
        private final InventoryConfigurationVersion currentConfiguration;

        public PairConfiguration(InventoryConfigurationVersion previousConfiguration,
                InventoryConfigurationVersion currentConfiguration) {
            this.previousConfiguration = previousConfiguration;
            this.currentConfiguration = currentConfiguration;
        }

        public InventoryConfigurationVersion getPreviousConfiguration() {
            return previousConfiguration;
        }

        public InventoryConfigurationVersion getCurrentConfiguration() {
            return currentConfiguration;
        }
    }
}
