/*
 * Runs MineRepository through the app's Retrofit client against a StandInServer started once for
 * the class. The server's url goes into the qrcodeapp.api.url system property before the
 * repository is first used. clearServer empties banners, templates and users before each test, so
 * each test sees only its own data. Tests use runBlocking because the repository calls suspend.
 * They check list contents, paging totals and the failure codes for unknown users or wrong tokens.
 */
package com.ellano.qrcodeapp.api

import app.model.BannerBean
import app.model.TemplateBean
import app.paging.BaseResult
import app.storage3.UserInfo
import kotlinx.coroutines.runBlocking
import network.ApiError
import network.ApiErrorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import server.StandInServer

/**
 * MineRepository over the app's Retrofit client, pointed at the stand-in server by the
 * qrcodeapp.api.url setting. The server is shared: RetrofitClient reads the setting once.
 */
class MineRepositoryStandInServerTest {
    companion object {
        private val server = StandInServer().start().also {
            System.setProperty("qrcodeapp.api.url", it.url)
        }
    }

    private val repository = MineRepository.getInstance()

    @Before
    fun clearServer() {
        server.banners.clear()
        server.templates.clear()
        server.users.clear()
    }

    /**
     * Builds a template with the given id, category and sort key, and a name derived from the id.
     */
    private fun template(tid: Int, category: Int, sort: Int) =
        TemplateBean(tid = tid, t_name = "模板$tid", category = category, sort = sort)

    @Test
    fun bannersAndTemplateListOfACategoryArriveAsBeans() = runBlocking {
        server.banners += BannerBean(7, 2, "生日", "生日", "", "")
        server.templates += listOf(template(1, 3, 10), template(2, 4, 20), template(3, 3, 30))

        val banners = repository.getBanners(hashMapOf("userid" to 0))
        assertTrue(banners.isSuccess())
        assertEquals("生日", banners.data.items.single().keywords)

        // Only category 3 matches. Sorts 30 and 10 come back as tids [3, 1], higher sort first,
        // and the total counts the matches, not the list.
        val list = repository.getQrTplList(hashMapOf("page" to 1, "limit" to 20, "classify" to 3))
        assertEquals(listOf(3, 1), list.data.items.map { it.tid })
        assertEquals(2, list.data.total)
    }

    @Test
    fun pagingEndsWithAnEmptyPageAndKeepsTheTotal() = runBlocking {
        // Five templates in category 2 whose sort key equals their tid.
        server.templates += (1..5).map { template(it, 2, it) }
        val params = { page: Int -> hashMapOf<String, Any>("page" to page, "limit" to 2, "classify" to 2) }

        // With limit 2, pages 1 to 4 hold 2, 2, 1 and 0 items; asking past the end gives an empty
        // page rather than an error.
        val pages = (1..4).map { repository.getQrTplList(params(it)).data }
        assertEquals(listOf(2, 2, 1, 0), pages.map { it.items.size })
        assertEquals((5 downTo 1).toList(), pages.flatMap { page -> page.items.map { it.tid } })
        // Every page reports the full total of 5, the empty fourth page included.
        assertTrue(pages.all { it.total == 5 })
    }

    @Test
    fun guestUserInfoFailsWith401AndStoredUserIsReturned() = runBlocking {
        // User id 0 is not known to the server, so the call comes back unsuccessful.
        val guest = repository.getUserInfo(hashMapOf("userid" to 0))
        assertFalse(guest.isSuccess())
        // BaseViewModel turns a result that is not successful into an ApiError the same way.
        val error = ApiErrorFactory.fromThrowable(ApiError(guest.code(), guest.msg()))
        assertEquals(BaseResult.ERROR_CODE_401, error.errCode)
        assertEquals(guest.msg(), error.errMsg)

        server.users[42L] = UserInfo().apply { userid = 42; token = "t-42"; nickname = "小明"; user_type = 1 }
        // A known user with a wrong token is refused too.
        assertFalse(repository.getUserInfo(hashMapOf("userid" to 42, "token" to "other")).isSuccess())
        // A Long id works as well as the Int ids used above, since both go out as the same
        // parameter text.
        val user = repository.getUserInfo(hashMapOf("userid" to 42L, "token" to "t-42"))
        assertTrue(user.isSuccess())
        assertEquals("小明", user.data.nickname)
        assertEquals(1, user.data.user_type)
    }
}
