package app.cyvevia;

import android.content.Context;

import com.volcengine.mobsecBiz.matrix.pgla;

import ms.bz.bd.c.Pgl.m0_2;
import ms.bz.bd.c.Pgl.n0_2;
import ms.bz.bd.c.Pgl.pbly;

/**
 * SDK 的静态入口
 * <p>
 * 按名称获取或释放通道，提交配置，并经 SDK 的调度入口发出指令。
 *
 * @see SdkConfig          SDK配置构建
 * @see SdkListenerAdapter 通道包装
 */
public final class SdkFacade {

    /**
     * 按名称获取通道
     *
     * @param name 通道名称
     * @return 包装后的通道；SDK 未返回通道时为 null
     */
    public static synchronized SdkListenerAdapter openChannel(String name) {
        // The three synchronized methods share the class lock, so opening, submitting and
        // releasing never interleave. The session methods below take no lock.
        m0_2 listener = n0_2.a(name);
        // A null from the SDK is passed on as null rather than wrapped.
        return listener != null ? new SdkListenerAdapter(listener) : null;
    }

    /**
     * 将配置交给 SDK
     *
     * @param context 应用上下文
     * @param config  SDK配置
     * @return SDK 返回的结果
     */
    public static synchronized boolean isSupported(Context context, SdkConfig config) {
        // config must be non-null; the object it wraps is handed over as is.
        return n0_2.e(context, config.getConfig());
    }

    /**
     * 按名称释放通道
     *
     * @param name 通道名称
     */
    public static synchronized void release(String name) {
        n0_2.d(name);
    }

    public static void startSession() {
        // 先读取两个静态字段，再经调度入口发出指令
        int version = n0_2.d;
        int type = pbly.b;
        pgla.a(67108868, 0, 0L, null, null);
    }

    public static void stopSession() {
        int version = n0_2.d;
        int type = pbly.b;
        pgla.a(67108869, 0, 0L, null, null);
    }

    /**
     * @return 调度入口返回的字符串
     */
    public static String fetchStatus() {
        int version = n0_2.d;
        int type = pbly.b;
        // The cast throws ClassCastException if the dispatch returns a non-String; null passes
        // through.
        return (String) pgla.a(67108867, 0, 0L, null, null);
    }
}
