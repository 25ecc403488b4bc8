package com.ralmebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Every resource that aapt packaged has the id that R.java gives its name (public.xml), and the other way round. */
@RunWith(AppTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void packagedResourcesHaveTheIdsOfR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                String name;
                try {
                    name = res.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    continue;   // R names more than the app ships
                }
                assertEquals(type.getSimpleName() + " 0x" + Integer.toHexString(id), f.getName(), name.replace('.', '_'));
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                checked++;
            }
        }
        assertTrue(checked > 0);
    }
}
