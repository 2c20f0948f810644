/*
 * Checks how MyJsonObject maps server replies onto the Item bean. toJava and toJaveList read the
 * object or array under response. toJson followed by the string overload of toJava round-trips a
 * bean.
 */
package com.zalvafen.vhealth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server replies become the screens' beans by field name.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJsonObjectTest {

    /**
     * Public and static, with package fields and the implicit no-argument constructor. The mapper
     * fills it through the field names id and name.
     */
    public static class Item {
        String id;
        String name;
    }

    @Test
    public void replyIsUnwrappedToItsResponse() throws Exception {
        JSONObject reply = new JSONObject("{\"resultCode\":\"0000\",\"response\":{\"id\":\"7\",\"name\":\"a\"}}");
        Item item = MyJsonObject.toJava(reply, Item.class);
        assertEquals("7", item.id);
        assertEquals("a", item.name);
    }

    @Test
    public void listReplyKeepsOrderAndStoredBeanReadsBack() throws Exception {
        JSONObject reply = new JSONObject("{\"resultCode\":\"0000\",\"response\":[{\"id\":\"1\"},{\"id\":\"2\"}]}");
        List<Item> items = MyJsonObject.toJaveList(reply, Item.class);
        assertEquals(2, items.size());
        // Index 1 holds "2", so the array order is kept.
        assertEquals("2", items.get(1).id);

        String stored = MyJsonObject.toJson(items.get(0), null);
        // The string overload reads the bean directly, with no response wrapper around it.
        assertEquals("1", MyJsonObject.toJava(stored, Item.class).id);
        // A reply without response gives null, not an empty list.
        assertNull(MyJsonObject.toJaveList(new JSONObject("{\"resultCode\":\"0000\"}"), Item.class));
    }
}
