/*
 * Adapts an m0_2 returned by the SDK to the n0_2.pgla interface by keeping it as the delegate.
 * Each overridden call is forwarded with its arguments and return value unchanged.
 */
package app.cyvevia;

import java.util.Map;

import ms.bz.bd.c.Pgl.m0_2;
import ms.bz.bd.c.Pgl.n0_2;

/**
 * 将 SDK 返回的 {@link m0_2} 包装为 {@link n0_2.pgla}，所有调用原样委托
 */
public final class SdkListenerAdapter implements n0_2.pgla {

    public final n0_2.pgla delegate;

    public SdkListenerAdapter(m0_2 listener) {
        // This assignment compiles only because m0_2 is itself an n0_2.pgla.
        this.delegate = listener;
    }

    @Override
    public String a() {
        return delegate.a();
    }

    @Override
    public Map<String, String> b(String key, byte[] data) {
        return delegate.b(key, data);
    }

    @Override
    public void c(String msg) {
        delegate.c(msg);
    }

    @Override
    public void d(String msg) {
        delegate.d(msg);
    }

    @Override
    public void e(String msg) {
        delegate.e(msg);
    }

    @Override
    public void f(String msg) {
        delegate.f(msg);
    }

    @Override
    public void g(int code) {
        delegate.g(code);
    }
}
