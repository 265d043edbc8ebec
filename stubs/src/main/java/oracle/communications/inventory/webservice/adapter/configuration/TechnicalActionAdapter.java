// Stand-in for the inventory server web service: calculates the technical actions of a business interaction from
// its configuration differences by the cartridge's technical-action rules, written from the cartridge's calls.
package oracle.communications.inventory.webservice.adapter.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.google.gson.Gson;

import oracle.communications.inventory.api.entity.Specification;
import oracle.communications.inventory.api.entity.TagSpecificationRel;
import oracle.communications.inventory.api.entity.common.CharValue;
import oracle.communications.inventory.api.entity.common.CharacteristicExtensible;
import oracle.communications.inventory.api.entity.common.InventoryConfigurationItem;
import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationDifferenceWorker;
import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationDifferencesWorkerFactory;
import oracle.communications.inventory.sfws.adapter.configuration.ConfigurationUtils;
import oracle.communications.inventory.sfws.configuration.BusinessInteractionConfigurationDifferencesSearchOption;
import oracle.communications.inventory.sfws.configuration.ConfigurationDifferenceType;
import oracle.communications.inventory.sfws.configuration.ConfigurationItemPropertyType;
import oracle.communications.inventory.sfws.configuration.GetConfigurationDifferencesRequestType;
import oracle.communications.inventory.sfws.configuration.ServiceConfigurationItem2Type;
import oracle.communications.inventory.webservice.adapter.common.FeedbackUtils;
import oracle.communications.inventory.webservice.framework.InventoryAdapterRoot;
import oracle.communications.inventory.webservice.framework.fault.InventoryFaultType;
import oracle.communications.inventory.webservice.framework.fault.ValidationFaultType;
import oracle.communications.inventory.webservice.technical.AugmentedParameterType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsFaultType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsRequestType;
import oracle.communications.inventory.webservice.technical.CalculateTechnicalActionsResponseType;
import oracle.communications.inventory.webservice.technical.TechnicalActionDependencyType;
import oracle.communications.inventory.webservice.technical.TechnicalActionType;

/**
 * The rules are the cartridge's (class path cartridge/technical-actions.json):
 * <pre>
 * {"rules": [
 *   {"serviceTag": "...",          (optional: a tag the specification of the configuration's service has)
 *    "item": "virtualLinks,virtualLink",  (the item's place below the configuration root; "*" stands for any name)
 *    "change": "ADD",              (ADD, CHANGE or DELETE)
 *    "action": "CREATE_NETWORK",
 *    "parameters": {"name": value, ...}}]}
 * </pre>
 * A value is "=text" (that text), or a path from the difference's item: "item", then any of ".entity" (what the item
 * assigns or references), ".[name]" (its first child item of that name), ".@name" (a characteristic's value) or
 * ".name" (a getter, e.g. ".configuration.service.id"). A path that ends at a configuration item gives that item
 * with its characteristics as properties (and, for the difference's item, the difference); any other a text; a
 * missing step leaves the parameter out. A value can also be
 * {"items": "childName", "fields": {"name": path from "item" = each child}, "separator": "...",
 * "fieldSeparator": "..."}: for each child item of that name, its fields as "name:value" pairs joined by the field
 * separator, and the children joined by the separator.
 */
public class TechnicalActionAdapter extends InventoryAdapterRoot {
    private static final String RULES = "cartridge/technical-actions.json";
    private static List<Rule> rules;
    /** The technical actions saved for each business interaction (by id). */
    private static final Map<String, TechnicalActionType[]> SAVED = new HashMap<>();

    public CalculateTechnicalActionsResponseType calculateTechnicalActions(CalculateTechnicalActionsRequestType request)
            throws ValidationFaultType, CalculateTechnicalActionsFaultType, InventoryFaultType {
        String biId = request.getBusinessInteraction().getHeader().getId();
        BusinessInteractionConfigurationDifferencesSearchOption searchOption = new BusinessInteractionConfigurationDifferencesSearchOption();
        searchOption.setInteraction(request.getBusinessInteraction());
        GetConfigurationDifferencesRequestType diffRequest = new GetConfigurationDifferencesRequestType();
        diffRequest.setIncludeConfigItemDifferences(true);
        diffRequest.setSearchOptions(searchOption);

        List<ConfigurationDifferenceType> diffs = ConfigurationDifferencesWorkerFactory.getConfigurationDifferencesWorker(diffRequest)
                .getConfigurationDifferences(ConfigurationUtils.getConfigurationsToCompare(diffRequest));
        for (ConfigurationDifferenceType diff : diffs) {
            enrichConfigDiff(diff);
        }
        CalculateTechnicalActionsResponseType response = new CalculateTechnicalActionsResponseType();
        createDeliveryPlan(response, biId, null, diffs);
        FeedbackUtils.copyFeedbacktoResponse(response);
        return response;
    }

    /**
     * Writes what changed into the difference: for a changed item each characteristic that differs
     * ("name: old -> new", joined by "; "), otherwise the kind of difference.
     */
    protected void enrichConfigDiff(ConfigurationDifferenceType configDiff) {
        if (!"CHANGE".equals(configDiff.getChangeType())) {
            configDiff.setDiff(configDiff.getChangeType());
            return;
        }
        Map<String, String> before = ConfigurationDifferenceWorker.characteristics(configDiff.getPreviousItem());
        Map<String, String> now = ConfigurationDifferenceWorker.characteristics(configDiff.getItem());
        TreeSet<String> names = new TreeSet<>(before.keySet());
        names.addAll(now.keySet());
        List<String> changes = new ArrayList<>();
        for (String name : names) {
            if (!Objects.equals(before.get(name), now.get(name))) {
                changes.add(name + ": " + before.get(name) + " -> " + now.get(name));
            }
        }
        configDiff.setDiff(String.join("; ", changes));
    }

    /**
     * Puts into the response one technical action for each difference and each rule that matches it, in the order of
     * the differences and then of the rules; there are no dependencies between them.
     */
    protected void createDeliveryPlan(CalculateTechnicalActionsResponseType response, String businessInteractionId,
            String externalObjectId, List<ConfigurationDifferenceType> diffs) throws InventoryFaultType {
        List<TechnicalActionType> actions = new ArrayList<>();
        for (ConfigurationDifferenceType diff : diffs) {
            for (Rule rule : rules()) {
                if (rule.matches(diff)) {
                    actions.add(rule.action(diff));
                }
            }
        }
        response.setTechnicalAction(actions.toArray(new TechnicalActionType[0]));
        response.setDependency(new TechnicalActionDependencyType[0]);
    }

    /** Keeps the response's technical actions as those of the business interaction. */
    protected void saveTechnicalActions(String businessInteractionId, String externalObjectId,
            CalculateTechnicalActionsResponseType response) {
        synchronized (SAVED) {
            SAVED.put(businessInteractionId, response.getTechnicalAction());
        }
    }

    private static synchronized List<Rule> rules() {
        if (rules == null) {
            InputStream in = TechnicalActionAdapter.class.getClassLoader().getResourceAsStream(RULES);
            if (in == null) {
                throw new IllegalStateException("the cartridge data has no " + RULES);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                rules = new Gson().fromJson(reader, RuleData.class).rules;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + RULES, e);
            }
        }
        return rules;
    }

    private static final class RuleData {
        List<Rule> rules = new ArrayList<>();
    }

    private static final class Rule {
        String serviceTag;
        String item;
        String change;
        String action;
        Map<String, Object> parameters = new LinkedHashMap<>();

        boolean matches(ConfigurationDifferenceType diff) {
            String pattern = Arrays.stream(item.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining("[^,]*"));
            if (!change.equals(diff.getChangeType()) || !diff.getItemPath().matches(pattern)) {
                return false;
            }
            if (serviceTag == null) {
                return true;
            }
            Object owner = diff.getItem().getConfiguration().getConfigurable();
            Specification spec = owner instanceof CharacteristicExtensible
                    ? ((CharacteristicExtensible<?>) owner).getSpecification() : null;
            if (spec != null) {
                for (TagSpecificationRel rel : spec.getTags()) {
                    if (serviceTag.equals(rel.getTag().getName())) {
                        return true;
                    }
                }
            }
            return false;
        }

        TechnicalActionType action(ConfigurationDifferenceType diff) throws InventoryFaultType {
            List<AugmentedParameterType> params = new ArrayList<>();
            for (Map.Entry<String, Object> p : parameters.entrySet()) {
                Object value = p.getValue() instanceof Map ? joined((Map<?, ?>) p.getValue(), diff)
                        : value((String) p.getValue(), diff.getItem(), diff);
                if (value != null) {
                    AugmentedParameterType param = new AugmentedParameterType();
                    param.setName(p.getKey());
                    param.setValue(value);
                    params.add(param);
                }
            }
            TechnicalActionType technicalAction = new TechnicalActionType();
            technicalAction.setAction(action);
            technicalAction.setParameter(params.toArray(new AugmentedParameterType[0]));
            return technicalAction;
        }

        private String joined(Map<?, ?> spec, ConfigurationDifferenceType diff) throws InventoryFaultType {
            List<String> parts = new ArrayList<>();
            for (InventoryConfigurationItem child : diff.getItem().getChildConfigItems()) {
                if (!spec.get("items").equals(child.getName())) {
                    continue;
                }
                List<String> fields = new ArrayList<>();
                for (Map.Entry<?, ?> f : ((Map<?, ?>) spec.get("fields")).entrySet()) {
                    Object value = value((String) f.getValue(), child, diff);
                    if (value != null) {
                        fields.add(f.getKey() + ":" + value);
                    }
                }
                parts.add(String.join((String) spec.get("fieldSeparator"), fields));
            }
            return parts.isEmpty() ? null : String.join((String) spec.get("separator"), parts);
        }

        /** The value of the path from the item (see the class comment). */
        private Object value(String path, InventoryConfigurationItem item, ConfigurationDifferenceType diff)
                throws InventoryFaultType {
            if (path.startsWith("=")) {
                return path.substring(1);
            }
            String[] steps = path.split("\\.");
            if (!"item".equals(steps[0])) {
                throw fault(path, "does not start with \"item\"");
            }
            Object at = item;
            for (int i = 1; i < steps.length && at != null; i++) {
                String step = steps[i];
                if ("entity".equals(step)) {
                    at = ConfigurationDifferenceWorker.entity((InventoryConfigurationItem) at);
                } else if (step.startsWith("[")) {
                    String name = step.substring(1, step.length() - 1);
                    Object child = null;
                    for (InventoryConfigurationItem c : ((InventoryConfigurationItem) at).getChildConfigItems()) {
                        if (name.equals(c.getName())) {
                            child = c;
                            break;
                        }
                    }
                    at = child;
                } else if (step.startsWith("@")) {
                    CharValue c = (CharValue) ((CharacteristicExtensible<?>) at).getCharacteristicMap()
                            .get(step.substring(1));
                    at = c == null ? null : c.getValue();
                } else {
                    at = getter(at, step, path);
                }
            }
            if (at instanceof InventoryConfigurationItem) {
                return itemType((InventoryConfigurationItem) at, at == diff.getItem() ? diff.getDiff() : null);
            }
            return at == null ? null : at.toString();
        }

        private Object getter(Object on, String name, String path) throws InventoryFaultType {
            String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (String prefix : new String[] {"get", "is"}) {
                try {
                    Method method = on.getClass().getMethod(prefix + suffix);
                    return method.invoke(on);
                } catch (NoSuchMethodException e) {
                    // try the next form
                } catch (ReflectiveOperationException e) {
                    throw fault(path, e.toString());
                }
            }
            throw fault(path, on.getClass().getSimpleName() + " has no " + name);
        }

        private InventoryFaultType fault(String path, String why) {
            return new InventoryFaultType("technical-action rule " + action + " (" + item + " " + change
                    + "): parameter path " + path + " " + why);
        }

        private static ServiceConfigurationItem2Type itemType(InventoryConfigurationItem item, String diff) {
            ServiceConfigurationItem2Type type = new ServiceConfigurationItem2Type();
            type.setName(item.getName());
            List<ConfigurationItemPropertyType> properties = new ArrayList<>();
            for (Map.Entry<String, String> c : ConfigurationDifferenceWorker.characteristics(item).entrySet()) {
                ConfigurationItemPropertyType property = new ConfigurationItemPropertyType();
                property.setName(c.getKey());
                property.setValue(c.getValue());
                properties.add(property);
            }
            type.setProperty(properties.toArray(new ConfigurationItemPropertyType[0]));
            type.setDiff(diff);
            return type;
        }
    }
}
