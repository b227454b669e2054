/*
 * Checks two foundations: that BaseResult treats only its success code as success, and that
 * generated resources resolve to fixed ids, colours and strings through ResourceHelper.
 */
package com.ellano.qrcodeapp

import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import app.paging.BaseResult
import app.resources.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class BaseResultTest {
    @Test
    fun onlyStatus200IsSuccess() {
        assertTrue(BaseResult("x", BaseResult.SUCCESS_CODE, "").isSuccess())
        assertFalse(BaseResult("x", BaseResult.ERROR_CODE_401, "login").isSuccess())
        assertFalse(BaseResult("x", BaseResult.ERROR_CODE_406, "vip").isSuccess())
    }
}

@RunWith(RobolectricTestRunner::class)
class GeneratedResourcesTest {
    @Test
    fun resourcesKeepTheirIdsAndValues() {
        // ResourceHelper reads resources through ContextHelper.context, so the context is set
        // first.
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        // Pins R.color.blue_00A6FF to a fixed numeric id, so any change in resource id assignment
        // fails here.
        assertEquals(0x7f060032, R.color.blue_00A6FF)
        assertEquals(0xFF00A6FF.toInt(), ResourceHelper.getColor2(R.color.blue_00A6FF))
        assertEquals("二维码生成器", ResourceHelper.getString2(R.string.app_name))
    }
}
