package oracle.communications.inventory.nso.api.delegate;

import oracle.communications.inventory.nso.api.common.BaseNSOManager;

/**
 * NSO Base delegate
 *
 */
public class NSOBaseDelegate extends BaseNSOManager
{

}
