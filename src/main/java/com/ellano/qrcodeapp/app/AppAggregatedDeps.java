package com.ellano.qrcodeapp.app;

import f9.w_2;
import f9.x_2;

/**
 * Lists the classes merged into the root's dependency graph. Adding or removing an entry changes
 * which bindings the generated component includes.
 */
@t8.a_2(
    aggregatedDeps = {
        f9.a_2.class,
        f9.b_2.class,
        f9.c.class,
        f9.d.class,
        f9.e.class,
        f9.f_2.class,
        f9.g_2.class,
        f9.h_2.class,
        f9.i_2.class,
        f9.j_2.class,
        f9.k_2.class,
        f9.l_2.class,
        f9.m_2.class,
        f9.n_2.class,
        f9.o_2.class,
        f9.p_2.class,
        f9.q_2.class,
        f9.r_2.class,
        f9.s_2.class,
        f9.t_2.class,
        f9.u_2.class,
        f9.v_2.class,
        w_2.class,
        x_2.class
    },
    defineComponentDeps = {
        a9.a_2.class,
        a9.b_2.class,
        a9.c.class,
        a9.d.class,
        a9.e.class,
        a9.f_2.class,
        a9.g_2.class,
        a9.h_2.class,
        a9.i_2.class,
        a9.j_2.class,
        a9.k_2.class,
        a9.l_2.class,
        a9.m_2.class,
        a9.n_2.class,
        a9.o_2.class
    },
    rootDeps = r8.a_2.class
)
public final class AppAggregatedDeps {
}
