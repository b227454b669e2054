/*
 * Adds a getter for the held component to the inherited contract.
 */
package app.factory;

import od.l_2;

import ua.i1_2;

public interface ComponentHolder extends i1_2 {

    @l_2
    kb.l_2 getComponent();
}
