/*
 * Checks LruCache's bounded eviction: a get refreshes a key, put returns the evicted key or null,
 * and replacing, removing and clearing keep the size consistent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LruCacheTest {
    @Test
    public void evictsTheLeastRecentlyUsedKey() {
        LruCache cache = new LruCache(2);
        assertNull(cache.put("a", "1"));
        cache.put("b", "2");
        assertEquals("1", cache.get("a"));
        // Reading a made it more recent than b, so adding c to the full two-entry cache evicts b,
        // and put returns that key.
        assertEquals("b", cache.put("c", "3"));
        assertFalse(cache.containsKey("b"));
        Object[][] entries = cache.entries();
        assertEquals("a", entries[0][0]);
        assertEquals("1", entries[0][1]);
        assertEquals("c", entries[1][0]);
    }

    @Test
    public void replacingRemovingAndClearingKeepTheSize() {
        LruCache cache = new LruCache(2);
        cache.put("a", "1");
        // Replacing an existing key updates its value without adding an entry.
        cache.put("a", "2");
        assertEquals(1, cache.size);
        assertEquals("2", cache.get("a"));
        cache.put("b", "3");
        assertEquals("3", cache.remove("b"));
        assertNull(cache.get("b"));
        cache.clear();
        assertEquals(0, cache.entries().length);
        assertNull(cache.put("x", "4"));
        assertTrue(cache.containsKey("x"));
    }
}
