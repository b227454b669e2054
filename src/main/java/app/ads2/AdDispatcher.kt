/*
 * Builds a fallback chain of ad-platform nodes for three ad formats (banner, splash and express)
 * and starts the chain from its first node. Each method first creates one node per platform from
 * the codes in the ad config. It then maps the first five positions of a platform-code list onto
 * slots, links the filled slots in order with setNext, and hands the request to the entry slot. If
 * the first position names no known platform, the method reports onError with the no-config
 * message instead of loading. The methods share no state, and every call builds fresh nodes.
 */
package app.ads2

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import app.ads.AdCallback
import app.ads.BannerCallback
import app.ads.ExpressCallback
import app.ads3.AdLoader
import app.ads3.ElnoToAdLoader
import app.ads3.PrimaryAdLoader
import admodel.AdBean
import chain.AdChainNode
import chain.GromoreChainNode
import chain.YlhChainNode
import codes.AdPlatformCodes
import express.CsjExpressNode
import app.ui.ExpressChainNode
import express.YlhExpressNode

/**
 * Has no fields, so each call works only on the nodes it creates itself and calls cannot affect
 * one another.
 */
object AdDispatcher {

    // 横幅广告的加载
    fun showBanner(
        activity: Activity,
        adContainer: FrameLayout,
        callBack: BannerCallback,
        indexList: ArrayList<Int?>,
        width: Int,
        height: Int,
        isScroll: Int,
        adBean: AdBean?
    ) {
        // The five slot variables map to list positions as entry = 0, elnoToNode = 1, next = 2,
        // csjNode = 3 and lastNode = 4, so the order of the links depends on this mapping and not
        // on the variable names.
        var lastNode: AdChainNode? = null
        var next: AdChainNode? = null
        var ylhBannerNode: AdChainNode? = null
        var csjNode: AdChainNode? = null
        var elnoToNode: AdChainNode? = null
        var entry: AdChainNode? = null
        // elnoto_code and csj_code both go into GromoreChainNode, so the two platforms differ
        // only by the code they carry.
        elnoToNode = GromoreChainNode(adBean?.elnoto_code)
        csjNode = GromoreChainNode(adBean?.csj_code)
        ylhBannerNode = YlhChainNode(adBean?.ylh_code)
        // Only the ylh banner node receives the scroll flag; the two Gromore nodes are built from
        // their code alone.
        ylhBannerNode.setScroll(isScroll)

        // elnoToNode and csjNode also hold chain slots 1 and 3 below, so the platform nodes are kept
        // here and every slot starts empty.
        val elnoTo = elnoToNode
        val csj = csjNode
        val ylh = ylhBannerNode
        elnoToNode = null
        csjNode = null

        // 每个位置决定链条上的一个节点
        run chain@{
            // With an empty list the loop does not run and entry stays empty, so onError is
            // reported.
            for (i in indexList.indices) {
                // Positions past 4 match no branch, so a list of seven codes uses only its first
                // five. A position holding null or an unknown code leaves its slot null.
                when (i) {
                    // Position 0 is the entry. A null or unknown code leaves a slot empty, and an
                    // empty entry gives the onError call below.
                    0 -> {
                        val platform = indexList.get(i)
                        if (platform != null) {
                            if (platform == AdPlatformCodes.elnotoCode()) {
                                entry = elnoTo
                            } else if (platform == AdPlatformCodes.csjCode()) {
                                entry = csj
                            } else if (platform == AdPlatformCodes.ylhCode()) {
                                entry = ylh
                            }
                        }
                    }
                    // Positions 1 to 4 are the fallbacks tried in turn after the entry fails.
                    1 -> {
                        val platform = indexList.get(i)
                        // Unlike position 0, there is no null check here. A null platform matches
                        // none of the codes, so the result is the same empty slot.
                        if (platform == AdPlatformCodes.elnotoCode()) {
                            elnoToNode = elnoTo
                        } else if (platform == AdPlatformCodes.csjCode()) {
                            elnoToNode = csj
                        } else if (platform == AdPlatformCodes.ylhCode()) {
                            elnoToNode = ylh
                        }
                    }
                    2 -> {
                        val platform = indexList.get(i)
                        if (platform == AdPlatformCodes.elnotoCode()) {
                            next = elnoTo
                        } else if (platform == AdPlatformCodes.csjCode()) {
                            next = csj
                        } else if (platform == AdPlatformCodes.ylhCode()) {
                            next = ylh
                        }
                    }
                    3 -> {
                        val platform = indexList.get(i)
                        if (platform == AdPlatformCodes.elnotoCode()) {
                            csjNode = elnoTo
                        } else if (platform == AdPlatformCodes.csjCode()) {
                            csjNode = csj
                        } else if (platform == AdPlatformCodes.ylhCode()) {
                            csjNode = ylh
                        }
                    }
                    4 -> {
                        val platform = indexList.get(i)
                        if (platform == AdPlatformCodes.elnotoCode()) {
                            lastNode = elnoTo
                        } else if (platform == AdPlatformCodes.csjCode()) {
                            lastNode = csj
                        } else if (platform == AdPlatformCodes.ylhCode()) {
                            lastNode = ylh
                        }
                    }
                }
            }
        }

        // 拼接链条结构
        entry?.setNext(elnoToNode)
        // Links run strictly from slot to slot, so an empty slot cuts the chain. For [csj, null,
        // ylh], csj gets a null next, and ylh, though linked onward to slot 3, is not reachable
        // from the entry.
        elnoToNode?.setNext(next)
        next?.setNext(csjNode)
        csjNode?.setNext(lastNode)

        // Only the entry is started here. Whether later slots are tried depends on the entry node
        // following the next link set above.
        entry?.load(activity, adContainer, callBack, width, height)

        // Runs after the load attempt and only when position 0 produced no node, so in that case
        // no load is made and onError is the only callback from this method.
        if (entry == null) callBack.onError("没有广告配置")
    }

    // 开屏广告的加载
    fun loadSplash(
        activity: Activity,
        callback: AdCallback,
        app: Application,
        adIds: ArrayList<Int?>,
        adBean: AdBean,
        skipEnabled: Boolean,
        isFs: Boolean,
        sceneId: String,
    ) {
        // Slots in order: entryNode = position 0, nodeA = 1, nodeB = 2, nodeC = 3 and lastNode =
        // 4. The three platform loaders below are not reassigned after creation, so a platform
        // listed twice shares one instance.
        var entryNode: AdLoader? = null
        var nodeA: AdLoader? = null
        var nodeB: AdLoader? = null
        var nodeC: AdLoader? = null
        var lastNode: AdLoader? = null
        var elnoToNode: ElnoToAdLoader? = null
        var csjNode: ElnoToAdLoader? = null
        var ylhNode: PrimaryAdLoader? = null
        // adBean is non-null here, unlike the other two methods, so the codes are read without a
        // safe call. elnoto and csj both get an ElnoToAdLoader that differs only by the code it
        // carries.
        elnoToNode = ElnoToAdLoader(adBean.elnoto_code)
        csjNode = ElnoToAdLoader(adBean.csj_code)
        ylhNode = PrimaryAdLoader(adBean.ylh_code)

        // As in showBanner, every position is examined and nothing stops early. An unknown or
        // null code leaves its slot null.
        for (i in adIds.indices) {
            // Position 0 has no separate null check, unlike showBanner. A null entry matches no
            // code and leaves entryNode null, which leads to the onError below.
            when (i) {
                0 -> {
                    val platform = adIds.get(i)
                    // A platform listed twice reuses the same loader instance. The later setNext
                    // overwrites its earlier link, so [elnoto, csj, elnoto] ends as elnoto ->
                    // csj -> elnoto -> null.
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        entryNode = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        entryNode = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        entryNode = ylhNode
                    }
                }
                1 -> {
                    val platform = adIds.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        nodeA = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        nodeA = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        nodeA = ylhNode
                    }
                }

                2 -> {
                    val platform = adIds.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        nodeB = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        nodeB = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        nodeB = ylhNode
                    }
                }

                3 -> {
                    val platform = adIds.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        nodeC = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        nodeC = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        nodeC = ylhNode
                    }
                }

                4 -> {
                    val platform = adIds.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        lastNode = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        lastNode = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        lastNode = ylhNode
                    }
                }
            }
        }

        // 拼接链条结构
        entryNode?.setNext(nodeA)
        // Same slot-to-slot linking as in showBanner. For [ylh, csj], the chain is ylh -> csj, and
        // csj.setNext(null) ends it because nodeB stays null.
        nodeA?.setNext(nodeB)
        nodeB?.setNext(nodeC)
        nodeC?.setNext(lastNode)

        // skipEnabled, isFs and sceneId are passed only to this loadAd call on the entry loader;
        // the later loaders are reached only through their links.
        entryNode?.loadAd(activity, callback, app, skipEnabled, isFs, sceneId)

        // Only an empty position 0 triggers this; empty later slots merely shorten the chain
        // without any error.
        if (entryNode == null) callback.onError("没有广告配置")
    }


    //  信息流广告加载显示
    fun loadExpress(
        activity: Activity,
        adLayout: FrameLayout,
        callback: ExpressCallback,
        adTypes: ArrayList<Int?>,
        config: AdBean?,
        skip: Boolean,
        logo: Boolean,
        customerId: String
    ) {
        // nodeA is the entry here, so positions 0 to 4 fill nodeA, nodeB, nodeC, nodeD and
        // lastNode in that order.
        var nodeA: ExpressChainNode? = null
        var nodeB: ExpressChainNode? = null
        var nodeC: ExpressChainNode? = null
        var nodeD: ExpressChainNode? = null
        var lastNode: ExpressChainNode? = null
        // Both elnoto_code and csj_code use CsjExpressNode and differ only in the code passed in.
        val elnoToNode = CsjExpressNode(config?.elnoto_code)
        val csjNode = CsjExpressNode(config?.csj_code)
        val ylhNode = YlhExpressNode(config?.ylh_code)

        // Walks every index, but only 0 to 4 have branches. An empty adTypes list skips the loop,
        // leaves nodeA null and leads to onError.
        for (i in adTypes.indices) {
            when (i) {
                0 -> {
                    val platform = adTypes.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        nodeA = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        nodeA = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        nodeA = ylhNode
                    }
                }

                1 -> {
                    val platform = adTypes.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        nodeB = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        nodeB = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        nodeB = ylhNode
                    }
                }

                2 -> {
                    val platform = adTypes.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        nodeC = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        nodeC = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        nodeC = ylhNode
                    }
                }

                3 -> {
                    val platform = adTypes.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        nodeD = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        nodeD = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        nodeD = ylhNode
                    }
                }

                4 -> {
                    val platform = adTypes.get(i)
                    if (platform == AdPlatformCodes.elnotoCode()) {
                        lastNode = elnoToNode
                    } else if (platform == AdPlatformCodes.csjCode()) {
                        lastNode = csjNode
                    } else if (platform == AdPlatformCodes.ylhCode()) {
                        lastNode = ylhNode
                    }
                }
            }
        }

        // 拼接链条结构
        nodeA?.setNext(nodeB)
        // The four links give at most five nodes. With a duplicate platform, the later setNext on
        // the shared node replaces its earlier link.
        nodeB?.setNext(nodeC)
        nodeC?.setNext(nodeD)
        nodeD?.setNext(lastNode)

        // bind is called on nodeA alone. The other slots are reachable from it only through the
        // links just set.
        nodeA?.bind(activity, adLayout, callback, skip, logo, customerId)

        // Checked after the bind attempt and only when position 0 gave no node, matching the other
        // two methods.
        if (nodeA == null) callback.onError("没有广告配置")
    }
}
