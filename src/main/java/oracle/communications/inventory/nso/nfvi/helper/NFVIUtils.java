/*
 * Wraps validation errors for logging and keeps one OpenStackClient per VIM in the framework
 * cache. Every cache helper addresses the same region: the framework cache name plus a cache ID
 * built from "nso", "vim" and "openstack", with the VIM id as the entry key. getOSClient reads
 * that entry and creates and stores a client only on a miss. invalidateOSClient logs the cached
 * client out and then drops its entry, so the next getOSClient call builds a new client.
 */
package oracle.communications.inventory.nso.nfvi.helper;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.cache.impl.CacheManagerImpl;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.openstack.OpenStackClient;

public class NFVIUtils {
	private static Log log = LogFactory.getLog(NFVIUtils.class);
	
	/**
	 * Passes a new, empty ValidationException to the logger together with the message resource
	 * key, the client-visibility flag and the message arguments.
	 */
	public static void logValidationException(final Log logger, final Boolean clientVisible, final String resourceKey, final Object... args) throws ValidationException {
		logger.validationException(resourceKey, clientVisible, new ValidationException(), args);
	}	
	
	/**
	 * Variant for plain text: the message becomes the exception's message and is also passed as
	 * the logged argument, with an empty first argument.
	 */
	public static void logValidationException(final Log logger, final String errorMsg) throws ValidationException {
		logger.validationException("", new ValidationException(errorMsg), errorMsg);
	}
	
	
	public static OpenStackClient getOSClient(NFVIVimInfo vimInfo) throws Exception {
		// The lookup uses vimInfo.getId(), while updateOSClient stores under the client's
		// getNsoVIMId(), so a cached client is reused only when these two ids match.
		OpenStackClient osClient = getOSClientFrmCache(vimInfo.getId());
		if(Utils.checkNull(osClient)) {
			osClient = new OpenStackClient(vimInfo);
			updateOSClient(osClient);
		}
		return osClient;
	}
    
	public static void updateOSClient(final OpenStackClient osClient) {
		CacheManagerImpl cm = new CacheManagerImpl();
	    String cacheName = cm.getFrameworkCacheName();
	    String cacheID = cm.buildCacheID("nso", "vim", "openstack");
		// A null client is ignored and leaves the cache unchanged.
		if(!Utils.checkNull(osClient))
			cm.add(cacheName, cacheID, osClient.getNsoVIMId(), osClient);
	}
	
	private static  OpenStackClient getOSClientFrmCache(final String vimId) {
		CacheManagerImpl cm = new CacheManagerImpl();
	    String cacheName = cm.getFrameworkCacheName();
	    String cacheID = cm.buildCacheID("nso", "vim", "openstack");
	    OpenStackClient res = (OpenStackClient)cm.get(cacheName, cacheID, vimId);
		return res;
	}
	
	public static void invalidateOSClient(final String vimId) {
		if(log.isDebugEnabled()) {
			log.debug("", "Invalidating OSClient for vim : "+vimId);
		}
		OpenStackClient osClient = getOSClientFrmCache(vimId);
		if(!Utils.checkNull(osClient)) {
			try {
				// A failing logout is caught, so the cache entry is still removed below.
				osClient.logout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		_invalidateOSClientCache(vimId);
	}

	private static void _invalidateOSClientCache(String vimId) {
		CacheManagerImpl cm = new CacheManagerImpl();
	    String cacheName = cm.getFrameworkCacheName();
	    String cacheID = cm.buildCacheID("nso", "vim", "openstack");
		cm.remove(cacheName, cacheID, vimId);
	}
	
}
