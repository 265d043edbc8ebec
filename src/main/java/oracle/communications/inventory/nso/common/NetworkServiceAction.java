/*
 * Five named actions on a network service, declared from INSTANTIATE to REPLACE.
 */
package oracle.communications.inventory.nso.common;

public enum NetworkServiceAction {
	INSTANTIATE,
	TERMINATE,
	UPGRADE,
	CONFIGURE,
	REPLACE;

}
