/*
 * Shared string keys naming a tenant, a token and its expiry, and OpenStack service names.
 */
package oracle.communications.inventory.nso.nfvi.utils;

public interface Constants {
	String TENANT_ID = "tenantId";
	String NOVA = "nova";
	String NEUTRON = "neutron";
	String GLANCE = "glance";
	String CEILOMETER = "ceilometer";
	String TOKEN = "token";
	String TOKEN_EXPIRY = "tokenExpiry";
}
