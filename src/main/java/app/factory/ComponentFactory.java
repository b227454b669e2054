/*
 * Builds a ComponentHolder from the given parent component argument.
 */
package app.factory;

import od.l_2;

public interface ComponentFactory {
    @l_2 ComponentHolder createComponent(@l_2 kb.l_2 parentComponent);

}
