/*
 * Checks how BaseAdvertImpl reads the ad app id, app key and ad list from a reply, using
 * UndefinedAdvertImpl as the concrete type. The list is read whole or not at all. Objects with
 * missing fields still count, with a missing adinfo read as an empty string. A non-object entry,
 * an empty adlist, a missing data object or null input all give null.
 */
package com.lorvetor.sdk.plugin.advert.base;

import com.lorvetor.sdk.plugin.advert.bean.AdInfo;
import com.lorvetor.sdk.plugin.advert.impl.UndefinedAdvertImpl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdInfoParsingTest {
    private final BaseAdvertImpl impl = new UndefinedAdvertImpl();

    @Test
    public void adInfoOfFunction814IsReadOrDroppedWhole() {
        // The second entry has no adinfo, to show that a missing field becomes empty instead of
        // dropping the entry.
        String data = "{\"data\":{\"adappid\":\"a\",\"appkey\":\"k\",\"adlist\":[{\"adindex\":\"1\",\"adinfo\":\"ad-1\"},{\"adname\":\"n\"}]}}";
        List<AdInfo> list = impl.getAdInfoListFromReturn(data);
        assertEquals("a", impl.getAdAppIdFromReturn(data));
        assertEquals("k", impl.getAdAppKeyFromReturn(data));
        assertEquals(2, list.size());
        assertEquals("ad-1", list.get(0).getAdInfo());
        assertEquals("", list.get(1).getAdInfo());

        // One plain string among the objects makes the whole result null, not a shorter list.
        assertNull(impl.getAdInfoListFromReturn("{\"data\":{\"adlist\":[{\"adinfo\":\"ad-1\"},\"text\"]}}"));
        assertNull(impl.getAdInfoListFromReturn("{\"data\":{\"adlist\":[]}}"));
        assertNull(impl.getAdInfoListFromReturn("{\"other\":{}}"));
        assertNull(impl.getAdAppIdFromReturn("{\"other\":{}}"));
        // Text that isn't JSON gives null rather than an exception.
        assertNull(impl.getAdAppIdFromReturn("not json"));
        assertNull(impl.getAdInfoListFromReturn(null));
    }
}
