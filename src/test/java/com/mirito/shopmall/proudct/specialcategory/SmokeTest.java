package com.mirito.shopmall.proudct.specialcategory;

import android.content.Intent;

import com.mirito.shopmall.proudct.specialcategory.ui.SpecialAreaCategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;

public class SmokeTest extends HostTestCase {
    @Test
    public void specialAreaPageOpens() {
        ActivityController<SpecialAreaCategoryActivity> c = Robolectric.buildActivity(SpecialAreaCategoryActivity.class,
                new Intent(context(), SpecialAreaCategoryActivity.class)).setup();
        settle();
        assertNotNull(c.get());
    }
}
