// Stand-in for the inventory server API: a document attached to a business interaction (e.g. its request XML), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.impl.PersistentBaseImpl;

public class BusinessInteractionAttachment extends PersistentBaseImpl {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String convertContentToString() {
        return content;
    }
}
