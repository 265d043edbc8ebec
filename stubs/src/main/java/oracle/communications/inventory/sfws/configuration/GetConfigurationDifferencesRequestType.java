// Stand-in for the inventory server API: the web-service request for configuration differences (sfws), written from the cartridge's calls.
package oracle.communications.inventory.sfws.configuration;

public class GetConfigurationDifferencesRequestType {

    private boolean includeChildConfigDifferences;
    private boolean includeConfigItemDifferences;
    private boolean includeTags;
    private boolean includeTagsOtherInfo;
    private BusinessInteractionConfigurationDifferencesSearchOption searchOptions;

    public void setIncludeChildConfigDifferences(boolean includeChildConfigDifferences) {
        this.includeChildConfigDifferences = includeChildConfigDifferences;
    }

    public boolean isIncludeConfigItemDifferences() {
        return includeConfigItemDifferences;
    }

    public void setIncludeConfigItemDifferences(boolean includeConfigItemDifferences) {
        this.includeConfigItemDifferences = includeConfigItemDifferences;
    }

    public void setIncludeTags(boolean includeTags) {
        this.includeTags = includeTags;
    }

    public void setIncludeTagsOtherInfo(boolean includeTagsOtherInfo) {
        this.includeTagsOtherInfo = includeTagsOtherInfo;
    }

    public BusinessInteractionConfigurationDifferencesSearchOption getSearchOptions() {
        return searchOptions;
    }

    public void setSearchOptions(BusinessInteractionConfigurationDifferencesSearchOption searchOptions) {
        this.searchOptions = searchOptions;
    }
}
