package oracle.communications.inventory.nso.common;

import java.io.Serializable;

/**
 * The <code>BlockList</code> class is the element type of a network flow path's block list. No
 * member of it is used by the cartridge.
 */
public class BlockList implements Serializable {

	private static final long serialVersionUID = 1L;

	public BlockList() {
	}
}
