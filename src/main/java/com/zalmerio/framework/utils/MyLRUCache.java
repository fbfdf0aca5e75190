/*
 * Wraps a LinkedHashMap as a bounded cache whose evicted or removed values can be passed to a
 * callback for release. With bRemoveOldest the map is in access order, so its head is the least
 * recently used entry; without a callback the map evicts that head itself, and with one put evicts
 * it by hand so the callback sees it first. Without bRemoveOldest entries are kept in insertion
 * order and never evicted.
 */
package com.zalmerio.framework.utils;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyLRUCache<K, V> {
	private static final String TAG = ".MyLRUCache";
	private static final boolean DEBUG = MyLogger.DEBUG;
	
	protected LinkedHashMap<K, V> cache = null;
	protected int maxCacheSize = 0;
	protected boolean bRemoveOldest = false;
	RemoveItemCallback callback;
	
	public interface RemoveItemCallback{
		public void onItemRemove(Object value);
	}
	
	public MyLRUCache(int maxCacheSize, boolean bRemoveOldest, RemoveItemCallback cb) {
		this.maxCacheSize = maxCacheSize;
		this.bRemoveOldest = bRemoveOldest;
		this.callback = cb;
		
		// The capacity lets maxCacheSize entries fit under the 0.75 load factor without rehashing:
		// 30 gives ceil(40) + 1 = 41.
		int hashTableCapacity = (int) Math.ceil(maxCacheSize / 0.75f) + 1;
		
		if (bRemoveOldest) {
			cache = new LinkedHashMap<K, V>(hashTableCapacity, 0.75f, true){
				private static final long serialVersionUID = 1L;
		
				@Override
				protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
					// Runs after each insertion and drops the head once the size exceeds the
					// limit, without calling the callback.
					return size() > MyLRUCache.this.maxCacheSize;
				}
		 	};
		} else {
			cache = new LinkedHashMap<K, V>(hashTableCapacity, 0.75f, false);
		}
	}
	
	public Set<K> keySet() {
		return cache.keySet();
	}
	public void put(K key, V value) {
		if (null != value) {
			if (bRemoveOldest && callback != null) {	
				int cacheSize = cache.size();
				// Below the limit, or when replacing an existing key, a plain put cannot push the
				// size past maxCacheSize.
				if (cacheSize < maxCacheSize || cache.containsKey(key)) {
					cache.put(key, value);
				} else { // 从头部移除一个最久未使用的数据
					// At capacity the head is evicted only when key is new, so updating an
					// existing key keeps every other entry.
					Set<K> keySet = cache.keySet();
					K tempKey;
					Iterator<K> iterator = keySet.iterator();
					while (iterator.hasNext()) {
						tempKey = iterator.next();
						V tempValue = cache.get(tempKey);
						callback.onItemRemove(tempValue);
						cache.remove(tempKey);
						// Only the first key, the least recently used, is taken; after its removal
						// the size is maxCacheSize - 1, so the following put brings it back to the
						// limit.
						break;
					}
					
					cache.put(key, value);
				}
				
			} else {
				cache.put(key, value);
			}
		}
		
		MyLogger.e(DEBUG, TAG, "add, cacheSize=" + cache.size());
	}
	
	public V get(K key) {
		V value = cache.get(key);
		if (null != value) {
			 // In an access-ordered map the get above already moves the key to the tail, and
			 // remove-then-put keeps it at the tail as most recently used.
			 if (bRemoveOldest && callback != null) { // 更新该key，移至尾部为最近使用的
			 	cache.remove(key);
				cache.put(key, value);		
			}
		}
		return value;
	}
	
	public void remove(K key) {
		if (callback != null) {
			V tempValue = cache.get(key);
			if (tempValue != null) {
				callback.onItemRemove(tempValue);
			}
		}
		
		cache.remove(key);
		
		MyLogger.e(DEBUG, TAG, "remove, cacheSize=" + cache.size());
	}
	
	public void clear() {
		try {
			if (cache.size() > 0) {
				
				if (callback != null) { // 通知回调释放所有缓存项
					Set<K> keySet = cache.keySet();
					// Keys are copied first because get on an access-ordered map reorders entries,
					// which would break iteration over the live keySet.
					List<K> keyList = new ArrayList<K>();
					for (K key : keySet) {
						keyList.add(key);
					}
					
					for (K key : keyList) {
						V tempValue = cache.get(key);
						callback.onItemRemove(tempValue);
					}
					
					keyList.clear();
				}
				
				cache.clear();
				
			}
		} catch (Exception e) {
			MyExceptionHelper.printStackTrace(e);
		}
	}
}
