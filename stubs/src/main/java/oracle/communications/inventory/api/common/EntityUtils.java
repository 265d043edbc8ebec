// Stand-in for the inventory server API: entity look-ups and characteristic values, written from the cartridge's calls.
package oracle.communications.inventory.api.common;

import java.util.List;
import java.util.Set;

import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;

import oracle.communications.inventory.api.entity.CharacteristicSpecUsage;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.inventory.api.entity.common.RootEntity;
import oracle.communications.inventory.xmlbeans.ParameterType;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.InventoryStore;
import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public final class EntityUtils {
    private EntityUtils() {
    }

    /** The stored entity of the type with that id, or null. */
    public static <T> T findEntityById(Class<T> type, String id) {
        List<T> found = InventoryStore.findById(type, id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first stored entity of the type with that name, or null. */
    public static <T> T findEntityByName(Class<T> type, String name) {
        for (T entity : InventoryStore.all(type)) {
            if (name != null && name.equals(((Persistent) entity).getName())) {
                return entity;
            }
        }
        return null;
    }

    /** The specification of the class with that name, or null. */
    public static <T extends Specification> T getSpecification(Class<T> specClass, String name) {
        return findEntityByName(specClass, name);
    }

    /** The specification of the class with that name, or null. */
    public static <T extends Specification> T findSpecification(Class<T> specClass, String name) {
        return findEntityByName(specClass, name);
    }

    /** The characteristic specification of that name among the specification's usages, or null. */
    public static CharacteristicSpecification getCharacteristicSpecification(Specification spec, String name) {
        if (spec == null) {
            return null;
        }
        for (CharacteristicSpecUsage usage : spec.getCharacteristicSpecUsages()) {
            CharacteristicSpecification cs = usage.getCharacteristicSpecification();
            if (cs != null && cs.getName().equals(name)) {
                return cs;
            }
        }
        return null;
    }

    /** The network address domain of that name, or null. */
    public static NetworkAddressDomain getIPAddressDomain(String name) {
        return findEntityByName(NetworkAddressDomain.class, name);
    }

    /** The parameter's value as text. */
    public static String getStringType(ParameterType parameter, String name) {
        XmlObject value = parameter.getValue();
        return value == null ? null : ((SimpleValue) value).getStringValue();
    }

    /** The parameter's value as a boolean. */
    public static Boolean getBooleanType(ParameterType parameter, String name) {
        String text = getStringType(parameter, name);
        return text == null ? null : Boolean.valueOf(text.trim());
    }

    /**
     * Sets the entity's characteristic of that name to the value (an entity's name for an entity, else its text).
     * A characteristic the entity lacks is made only when the entity's specification uses a characteristic
     * specification of that name; otherwise nothing changes. The name "name" is the entity's name attribute.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setValue(CharacteristicExtensible target, String name, Object value) {
        String text = value == null ? null
                : value instanceof RootEntity ? ((RootEntity) value).getName() : value.toString();
        if ("name".equals(name) && target instanceof PersistentBaseImpl) {
            ((PersistentBaseImpl) target).setName(text);
            return;
        }
        CharValue charValue = (CharValue) target.getCharacteristicMap().get(name);
        if (charValue == null) {
            CharacteristicSpecification cs = getCharacteristicSpecification(target.getSpecification(), name);
            if (cs == null) {
                return;
            }
            charValue = target.makeCharacteristicInstance();
            charValue.setName(name);
            charValue.setCharacteristicSpecification(cs);
            Set chars = target.getCharacteristics();
            chars.add(charValue);
            target.setCharacteristics(chars);
            InventoryStore.save((Persistent) charValue);
        }
        charValue.setValue(text);
    }
}
