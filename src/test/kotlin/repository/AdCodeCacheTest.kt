/*
 * Fills BarCodeRepository.cachedList directly, clearing it first in load so entries from another
 * test don't remain, then queries it with (type, position). isEnabled is true only when an entry
 * for the position exists, has is_show 1 and matches the type. Unknown positions give an empty
 * type list and null codes. checkShowLimit counts calls per position: show_num 2 allows two calls
 * then refuses, show_num 0 keeps allowing, and a hidden position is refused even with 0.
 */
package repository

import admodel.AdCodes
import admodel.AdIndexBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AdCodeCacheTest {

    private fun load(vararg items: AdIndexBean) {
        BarCodeRepository.cachedList.clear()
        BarCodeRepository.cachedList.addAll(items)
    }

    @Test
    fun positionMustBeShownAndOfTheAskedType() {
        load(
            AdIndexBean(position = 1, type = 1, is_show = 1, ad_type = arrayListOf(2, 1), codes = AdCodes(csj_code = "c1")),
            AdIndexBean(position = 4, type = 1, is_show = 0),
        )
        assertTrue(BarCodeRepository.isEnabled(1, 1))
        assertFalse(BarCodeRepository.isEnabled(2, 1))
        assertFalse(BarCodeRepository.isEnabled(1, 4))
        assertFalse(BarCodeRepository.isEnabled(1, 9))
        assertEquals(arrayListOf<Int?>(2, 1), BarCodeRepository.getAdTypes(1))
        assertEquals("c1", BarCodeRepository.getAdCodes(1)?.csj_code)
        assertTrue(BarCodeRepository.getAdTypes(9).isEmpty())
        assertNull(BarCodeRepository.getAdCodes(9))
    }

    @Test
    fun showLimitCountsShowsPerPosition() {
        load(
            AdIndexBean(position = 2, type = 1, is_show = 1, show_num = 2),
            AdIndexBean(position = 3, type = 1, is_show = 1, show_num = 0),
            AdIndexBean(position = 5, type = 1, is_show = 0, show_num = 0),
        )
        assertTrue(BarCodeRepository.checkShowLimit(1, 2))
        assertTrue(BarCodeRepository.checkShowLimit(1, 2))
        assertFalse(BarCodeRepository.checkShowLimit(1, 2))
        repeat(5) { assertTrue(BarCodeRepository.checkShowLimit(1, 3)) }
        assertFalse(BarCodeRepository.checkShowLimit(1, 5))
    }
}
