// Stand-in for the inventory server's cartridge deployment: loads the cartridge data (specifications, tags, which
// manager designs each service specification) into the in-memory inventory.
package oracle.communications.inventory.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import oracle.communications.inventory.api.entity.CharacteristicSpecUsage;
import oracle.communications.inventory.api.entity.CharacteristicSpecification;
import oracle.communications.inventory.api.entity.ConfigurationType;
import oracle.communications.inventory.api.entity.InventoryConfigurationSpec;
import oracle.communications.inventory.api.entity.ServiceSpecification;
import oracle.communications.inventory.api.entity.SpecInventoryConfigSpecOption;
import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.SpecificationRel;
import oracle.communications.inventory.api.entity.Tag;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.platform.persistence.impl.InventoryStore;

/**
 * Reads the cartridge's specifications (class path cartridge/specifications.json) and, when present, the example's
 * (class path example-specifications.json), and stores them. Each file is
 * <pre>
 * {"specifications": [
 *   {"type": "ServiceSpecification",              (class of api.entity)
 *    "name": "...", "tags": ["..."], "characteristics": ["..."],
 *    "related": [{"type": "...", "name": "...", "description": "..."}],       (SpecificationRel to a child spec)
 *    "designManager": "class name",               (service specifications: the manager that designs them)
 *    "configurations": [{"name": "...", "characteristics": [], "items": [
 *        {"name": "...", "minOccurs": 1, "characteristics": [], "options": [{"type": "...", "name": "..."}],
 *         "items": [...]}]}]}]}
 * </pre>
 * A configuration's path is "name,", an item's its parent's path followed by "name,"; minOccurs (default 0) is how many
 * items of that spec the inventory makes with their parent (configuration or item). Related specifications and
 * options may name a specification of either file.
 */
public final class CartridgeLoader {
    private static final String[] FILES = {"cartridge/specifications.json", "example-specifications.json"};
    private static final Map<String, String> DESIGN_MANAGERS = new HashMap<>();
    private static Specification first;

    private CartridgeLoader() {
    }

    /** Loads the cartridge data once (again after the store was emptied). */
    public static synchronized void load() {
        if (first != null && InventoryStore.contains(first)) {
            return;
        }
        first = null;
        DESIGN_MANAGERS.clear();
        List<SpecData> all = new ArrayList<>();
        for (String file : FILES) {
            InputStream in = CartridgeLoader.class.getClassLoader().getResourceAsStream(file);
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    all.addAll(new Gson().fromJson(reader, Data.class).specifications);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file, e);
                }
            }
        }
        Map<String, Specification> specs = new HashMap<>();
        Map<String, Tag> tags = new HashMap<>();
        Map<String, CharacteristicSpecification> chars = new HashMap<>();
        for (SpecData data : all) {
            Specification spec = newSpec(data.type);
            fill(spec, data.name, data.tags, data.characteristics, tags, chars);
            specs.put(data.type + "/" + data.name, spec);
            if (data.designManager != null) {
                DESIGN_MANAGERS.put(data.name, data.designManager);
            }
        }
        for (SpecData data : all) {
            Specification spec = specs.get(data.type + "/" + data.name);
            for (RelData rel : data.related) {
                SpecificationRel specRel = new SpecificationRel();
                specRel.setChild(find(specs, rel.type, rel.name));
                specRel.setDescription(rel.description);
                spec.getRelatedSpecs().add(InventoryStore.save(specRel));
            }
            for (ItemData config : data.configurations) {
                InventoryConfigurationSpec root = item(config, "", ConfigurationType.CONFIG, specs, tags, chars);
                ((ServiceSpecification) spec).getConfigSpecTypeConfig().add(root);
            }
            InventoryStore.save(spec);
            if (first == null) {
                first = spec;
            }
        }
    }

    /** The class name of the manager that designs services of that specification, or null. */
    public static synchronized String getDesignManager(String serviceSpecName) {
        return DESIGN_MANAGERS.get(serviceSpecName);
    }

    private static InventoryConfigurationSpec item(ItemData data, String parentPath, ConfigurationType kind,
            Map<String, Specification> specs, Map<String, Tag> tags, Map<String, CharacteristicSpecification> chars) {
        InventoryConfigurationSpec spec = new InventoryConfigurationSpec();
        fill(spec, data.name, new ArrayList<>(), data.characteristics, tags, chars);
        spec.setPath(parentPath + data.name + ",");
        spec.setConfigType(kind);
        spec.setMinOccurs(data.minOccurs);
        for (RelData option : data.options) {
            SpecInventoryConfigSpecOption specOption = new SpecInventoryConfigSpecOption();
            specOption.setSpecification(find(specs, option.type, option.name));
            spec.getOptions().add(InventoryStore.save(specOption));
        }
        InventoryStore.save(spec);
        for (ItemData child : data.items) {
            item(child, spec.getPath(), ConfigurationType.ITEM, specs, tags, chars);
        }
        return spec;
    }

    private static void fill(Specification spec, String name, List<String> tagNames, List<String> charNames,
            Map<String, Tag> tags, Map<String, CharacteristicSpecification> chars) {
        spec.setName(name);
        for (String tagName : tagNames) {
            Tag tag = tags.computeIfAbsent(tagName, n -> {
                Tag t = new Tag();
                t.setName(n);
                return InventoryStore.save(t);
            });
            TagSpecificationRel rel = new TagSpecificationRel();
            rel.setTag(tag);
            spec.getTags().add(InventoryStore.save(rel));
        }
        for (String charName : charNames) {
            CharacteristicSpecification cs = chars.computeIfAbsent(charName, n -> {
                CharacteristicSpecification c = new CharacteristicSpecification();
                c.setName(n);
                return InventoryStore.save(c);
            });
            CharacteristicSpecUsage usage = new CharacteristicSpecUsage();
            usage.setCharacteristicSpecification(cs);
            spec.getCharacteristicSpecUsages().add(InventoryStore.save(usage));
        }
    }

    private static Specification find(Map<String, Specification> specs, String type, String name) {
        Specification spec = specs.get(type + "/" + name);
        if (spec == null) {
            throw new IllegalStateException("cartridge data names an unknown specification: " + type + " " + name);
        }
        return spec;
    }

    private static Specification newSpec(String type) {
        try {
            return (Specification) Class.forName("oracle.communications.inventory.api.entity." + type)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cartridge data names an unknown specification type: " + type, e);
        }
    }

    private static final class Data {
        List<SpecData> specifications = new ArrayList<>();
    }

    private static final class SpecData {
        String type;
        String name;
        String designManager;
        List<String> tags = new ArrayList<>();
        List<String> characteristics = new ArrayList<>();
        List<RelData> related = new ArrayList<>();
        List<ItemData> configurations = new ArrayList<>();
    }

    private static final class ItemData {
        String name;
        int minOccurs;
        List<String> characteristics = new ArrayList<>();
        List<RelData> options = new ArrayList<>();
        List<ItemData> items = new ArrayList<>();
    }

    private static final class RelData {
        String type;
        String name;
        String description;
    }
}
