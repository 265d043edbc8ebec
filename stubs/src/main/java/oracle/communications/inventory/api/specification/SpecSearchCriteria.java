// Stand-in for the inventory server API: what a specification search matches (only what is set counts), written from the cartridge's calls.
package oracle.communications.inventory.api.specification;

import java.util.ArrayList;
import java.util.List;

/**
 * Only what is set counts.
 */
public class SpecSearchCriteria {
    private Class<?> specClass;
    private final List<String> tags = new ArrayList<>();

    public Class<?> getSpecClass() {
        return specClass;
    }

    public void setSpecClass(Class<?> specClass) {
        this.specClass = specClass;
    }

    public List<String> getTags() {
        return tags;
    }

    /** A specification matches when it carries every tag added. */
    public void addTag(String tag) {
        tags.add(tag);
    }
}
