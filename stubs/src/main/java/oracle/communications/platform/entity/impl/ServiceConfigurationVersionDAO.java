// Stand-in for the platform's persistence layer: the stored form of a service configuration version, written from the cartridge's calls.
package oracle.communications.platform.entity.impl;

/** Every ServiceConfigurationVersion is one (the cartridge tests a BI item's entity with instanceof). */
public interface ServiceConfigurationVersionDAO {
}
