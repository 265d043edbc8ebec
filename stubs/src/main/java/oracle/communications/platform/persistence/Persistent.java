// Stand-in for the platform persistence API: an entity kept in the in-memory store.
package oracle.communications.platform.persistence;

public interface Persistent {
    long getOid();

    String getId();

    String getEntityId();

    String getName();

    String getDisplayInfo();
}
